package com.alipay.mobile.framework.permission;

/**
 * A system call was refused for lack of a permission (checked, so callers decide what follows).
 */
public class SecurityException extends Exception {
    public SecurityException(Throwable cause) {
        super(cause);
    }
}
