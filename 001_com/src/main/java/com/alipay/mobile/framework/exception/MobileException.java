/*
 * Base unchecked exception that carries an integer code and an optional message. The
 * code-and-message constructor builds its exception text through format, while the other
 * constructors pass the cause or the raw message straight to RuntimeException.
 */
package com.alipay.mobile.framework.exception;

public abstract class MobileException extends RuntimeException {
    private int    code;
    private String msg;

    public MobileException(Integer code, Throwable e) {
        super(e);
        this.code = code;
    }

    public MobileException(Integer code, String msg) {
        super(format(code, msg));
        this.code = code;
        this.msg = msg;
    }

    public MobileException(String msg) {
        super(msg);
        this.code = 0;
        this.msg = msg;
    }

    /**
     * For code 5 and msg "x" this yields "MobileException: [5] : x"; a null code drops the bracket
     * part and a null msg leaves the text ending in " : ".
     */
    protected static String format(Integer code, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("MobileException: ");
        if(code!=null) sb.append("[").append(code).append("]");

        sb.append(" : ");
        if(msg!=null) sb.append(msg);

        return sb.toString();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }


}
