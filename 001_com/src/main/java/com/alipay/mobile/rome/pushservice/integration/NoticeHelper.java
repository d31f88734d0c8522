package com.alipay.mobile.rome.pushservice.integration;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * Its class object serves as the lock in NotificationRemover.removeNotifications.
 */
public class NoticeHelper {
    public NoticeHelper() {
        // Never runs; only keeps a reference to ClassVerifier.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
