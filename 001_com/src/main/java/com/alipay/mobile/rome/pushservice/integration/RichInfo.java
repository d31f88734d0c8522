package com.alipay.mobile.rome.pushservice.integration;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * templateId must be "0" and picUrl non-empty for the rich flag to stay on in parseNoticeExt.
 */
public final class RichInfo {

    String templateId = "";

    String picUrl = "";

    String text = "";

    public RichInfo() {
        // Never runs; only keeps a reference to ClassVerifier.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
