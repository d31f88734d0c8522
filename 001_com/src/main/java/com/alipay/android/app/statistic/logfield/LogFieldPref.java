package com.alipay.android.app.statistic.logfield;

/**
 * A pref entry of a statistic record: type, code and message.
 */
public class LogFieldPref extends LogField {
    private final String type;
    private final String code;
    private final String msg;

    public LogFieldPref(String type, String code, String msg) {
        super("pref");
        this.isArray = true;
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String toLogString() {
        return format(type, code, msg);
    }
}
