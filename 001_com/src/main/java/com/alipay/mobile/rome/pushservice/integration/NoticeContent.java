package com.alipay.mobile.rome.pushservice.integration;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * Holds one notice. Every String except extra starts non-null, and flag defaults to "0".
 */
public final class NoticeContent {

    String title = "";

    String content = "";

    String uri = "";

    String ticker = "";

    String extra = null;
    String flag = "0";
    String bizId = "";
    String sound = "";
    String badge = "";
    /** The message's template message id (push_t_msg_id). */
    String tag = "";
    /**
     * Created in the constructor, so it is never null on a new instance.
     */
    PushState extInfo;
    /** Set once the notice was posted, so a message is posted at most once. */
    boolean valid = false;

    public NoticeContent() {
        extInfo = new PushState();
        // Never runs; only keeps a reference to ClassVerifier.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
