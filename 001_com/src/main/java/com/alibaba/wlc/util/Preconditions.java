/*
 * Argument checks that throw a plain Exception carrying String.valueOf(msg), so a null msg yields
 * the text "null".
 */
package com.alibaba.wlc.util;

/**
 * 用于验证的方法，如校验非空等。
 */
public final class Preconditions {
    /**
     * 检查非空.
     */
    public static <T> T checkNotNull(T t, Object msg) throws Exception {
        if (t == null) {
            throw new Exception(String.valueOf(msg));
        }
        return t;
    }

    /**
     * 检查非空.
     */
    public static void checkNotEmpty(String str, Object msg) throws Exception {
        // Only length zero fails; a string of spaces passes.
        if (str.isEmpty()) {
            throw new Exception(String.valueOf(msg));
        }
    }

}
