/*
 * Holds int ids for the views of the comment panel, such as its edit field, emotion button,
 * divider and submit button; findViewById takes these values. Declaration order differs from value
 * order, so a value can't be worked out from its position.
 */
package com.alipay.mobile.publicsvc.common;

import com.alipay.android.hackbyte.ClassVerifier;

public final class R$id {
    public static final int comment_layout = 0x44050000;
    public static final int comment_widget_panel = 0x44050001;
    public static final int divide_line = 0x44050002;
    public static final int feed_detail_comment_bottom_divider = 0x44050008;
    public static final int feed_detail_comment_divider = 0x44050006;
    public static final int feed_detail_comment_edit = 0x44050004;
    public static final int feed_detail_comment_emotion = 0x44050005;
    public static final int feed_detail_comment_emotion_container = 0x44050009;
    public static final int feed_detail_comment_panel = 0x44050003;
    public static final int feed_detail_comment_submit = 0x44050007;

    public R$id() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
