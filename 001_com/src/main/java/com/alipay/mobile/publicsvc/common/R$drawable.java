/*
 * Holds int constants naming this module's drawable resources, such as the input box, expression
 * and search button backgrounds; Android calls like getDrawable or setBackgroundResource take
 * these values to load the image or selector.
 */
package com.alipay.mobile.publicsvc.common;

import com.alipay.android.hackbyte.ClassVerifier;

public final class R$drawable {
    public static final int chat_msg_inputbox_focused = 0x44020000;
    public static final int drawable_reply_btn_color = 0x44020001;
    public static final int expression_normal = 0x44020002;
    public static final int expression_pressed = 0x44020003;
    public static final int expression_selector = 0x44020004;
    public static final int keyboard = 0x44020005;
    public static final int social_search_btn_bg_blue = 0x44020006;
    public static final int social_search_btn_bg_blue_ht = 0x44020007;
    public static final int social_search_button_selector_blue = 0x44020008;

    public R$drawable() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
