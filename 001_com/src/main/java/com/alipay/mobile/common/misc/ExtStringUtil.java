package com.alipay.mobile.common.misc;

public class ExtStringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
