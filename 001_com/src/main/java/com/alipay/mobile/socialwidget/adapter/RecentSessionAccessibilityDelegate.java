/*
 * Supplies the accessibility text for one recent-session row. The adapter builds the row
 * description into a StringBuilder and attaches this delegate. After the default setup, the
 * delegate copies that text into the node info, overwriting the description the default placed
 * there.
 */
package com.alipay.mobile.socialwidget.adapter;

import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;

final class RecentSessionAccessibilityDelegate extends AccessibilityDelegateCompat {
    final StringBuilder contentBuilder;
    final RecentSessionCursorAdapter adapter;

    RecentSessionAccessibilityDelegate(RecentSessionCursorAdapter adapter, StringBuilder stringBuilder){
        this.adapter = adapter;
        this.contentBuilder = stringBuilder;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
        if (accessibilityNodeInfoCompat == null) {
            return;
        }
        // The builder is read each time node info is initialised, not when the delegate is
        // constructed, so text appended after attaching would still appear.
        String desc = contentBuilder.toString();
        accessibilityNodeInfoCompat.setContentDescription(desc);
    }

}
