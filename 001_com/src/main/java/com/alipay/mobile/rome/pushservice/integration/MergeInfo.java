package com.alipay.mobile.rome.pushservice.integration;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * Fields default to "" and are overwritten only by non-empty parsed values.
 */
public final class MergeInfo {

    String templateId = "";
    String title = "";
    String text = "";
    String uri = "";

    public MergeInfo() {
        // Never runs; only keeps a reference to ClassVerifier.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
