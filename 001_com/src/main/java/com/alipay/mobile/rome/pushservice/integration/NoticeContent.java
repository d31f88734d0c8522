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
    /**
     * Created in the constructor, so it is never null on a new instance.
     */
    PushState pushState;
    boolean handled = false;

    public NoticeContent() {
        pushState = new PushState();
        // Never runs; only keeps a reference to ClassVerifier.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
