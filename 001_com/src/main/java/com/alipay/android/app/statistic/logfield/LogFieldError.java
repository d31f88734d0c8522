package com.alipay.android.app.statistic.logfield;

/**
 * An error entry of a statistic record: type, code and message (for a throwable its class and
 * message, then the extra text).
 */
public class LogFieldError extends LogField {
    private final String type;
    private final String code;
    private final String msg;

    public LogFieldError(String type, String code, String msg) {
        super("error");
        this.isArray = true;
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    public LogFieldError(String type, String code, Throwable throwable, String extra) {
        this(type, code, (throwable == null ? "" : throwable.getClass().getName() + ":" + throwable.getMessage())
                + (extra == null || extra.length() == 0 ? "" : " " + extra));
    }

    public LogFieldError(String type, String code, Throwable throwable) {
        this(type, code, throwable, null);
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
