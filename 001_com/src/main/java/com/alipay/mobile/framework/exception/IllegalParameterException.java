package com.alipay.mobile.framework.exception;

/**
 * Parameter error carrying a numeric code and message; toString reports both.
 */
public class IllegalParameterException extends MobileException {
    /**
     * 错误代码。
     */
    private int code;
    /**
     * 错误消息。
     */
    private String message;
    /**
     * 构造错误。
     *
     * @param code
     *            错误号。
     * @param message
     *            错误消息。
     */
    public IllegalParameterException(Integer code, String message) {
        // Unboxing makes a null code throw NullPointerException; the superclass keeps code and
        // message for getCode and getMsg and formats both into its message.
        super(code, message);
        this.code = code;
        this.message = message;
    }

    /**
     * 以错误码 0 构造错误。
     * @param message
     *            错误消息。
     */
    public IllegalParameterException(String message) {
        super(message);
        // Code 0 marks an error raised with a message only.
        code = 0;
        this.message = message;
    }
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("IllegalParameterException ");
        builder.append("[mCode=").append(code)
                .append(", mMsg=").append(message).append("]");
        return builder.toString();
    }

}
