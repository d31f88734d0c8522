/*
 * Declares the single raw resource ID, for a resource named language.
 */
package com.alipay.mobile.openplatform;

public final class R$raw {
    public static final int language=0x32040000;
}
