/*
 * Lists the six style IDs this package defines, numbered consecutively from floatingAni to
 * updateCommonDialogTheme, for calls that take a style or theme resource.
 */
package com.alipay.mobile.accountauthbiz;

public final class R$style {
    public static final int floatingAni = 1929969664;
    public static final int floatingStyle = 1929969665;
    public static final int security_dialog = 1929969666;
    public static final int security_registed_dialog = 1929969667;
    public static final int title_text = 1929969668;
    public static final int updateCommonDialogTheme = 1929969669;
}
