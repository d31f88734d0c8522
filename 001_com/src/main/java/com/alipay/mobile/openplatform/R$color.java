/*
 * Holds integer IDs for four color resources, one constant per color name.
 */
package com.alipay.mobile.openplatform;

public final class R$color {
    public static final int colorWhite=0x32060000;
    public static final int fast_login_text_disable=0x32060001;
    public static final int list_select_color2=0x32060002;
    public static final int protocol_link_color=0x32060003;
}
