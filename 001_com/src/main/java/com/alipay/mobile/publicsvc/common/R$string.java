/*
 * Holds int ids of this module's string resources, such as the send, added and subscription
 * labels; passing one to getString returns its text for the current locale.
 */
package com.alipay.mobile.publicsvc.common;

import com.alipay.android.hackbyte.ClassVerifier;

public final class R$string {
    public static final int FollowAccountBiz_473 = 0x44040000;
    public static final int SummaryUtil_27 = 0x44040004;
    public static final int added = 0x44040001;
    public static final int go_detail = 0x44040002;
    public static final int op_comment = 0x44040005;
    public static final int send = 0x44040006;
    public static final int subscription = 0x44040003;

    public R$string() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
