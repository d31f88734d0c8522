package com.alipay.android.app.statistic.logfield;

/**
 * A count entry of a statistic record: type, code and message.
 */
public class LogFieldCount extends LogField {
    private final String type;
    private final String code;
    private final String msg;

    public LogFieldCount(String type, String code, String msg) {
        super("count");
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
