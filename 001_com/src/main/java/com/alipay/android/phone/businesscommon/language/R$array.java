/*
 * Integer resource ids for string arrays, including language_list, which the language screen
 * reads.
 */
package com.alipay.android.phone.businesscommon.language;

public final class R$array {
    public static final int font_size_sample=0x1b040000;
    public static final int language_list=0x1b040001;
}
