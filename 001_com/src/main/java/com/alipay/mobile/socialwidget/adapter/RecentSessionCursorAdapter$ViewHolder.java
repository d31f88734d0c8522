package com.alipay.mobile.socialwidget.adapter;

import android.view.ViewStub;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.commonui.widget.APImageView;
import com.alipay.mobile.commonui.widget.APRelativeLayout;
import com.alipay.mobile.commonui.widget.APTextView;
import com.alipay.mobile.mpass.badge.ui.BadgeView;

/**
 * Caches the row's subviews, stored in the view tag by newView.
 */
public class RecentSessionCursorAdapter$ViewHolder {
    protected APRelativeLayout container;
    protected APImageView icon;
    /**
     * Stays null until ensureSendingIcon inflates sendingIconStub.
     */
    protected APImageView sendingIcon;
    protected ViewStub sendingIconStub;
    protected APTextView nameView;
    /**
     * Starts false, so a freshly created, unpinned row keeps its layout background.
     */
    protected boolean topFlag;//是否被置顶
    protected APTextView memoView;
    /**
     * Stays null until ensureAtMeView inflates atMeStub.
     */
    protected APTextView atMeView;
    protected ViewStub atMeStub;
    protected APTextView dateView;
    protected BadgeView badgeView;
    protected APTextView strangerLabel;
    protected APImageView notDisturbIcon;
    protected APImageView lbsIcon;

    public RecentSessionCursorAdapter$ViewHolder() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
