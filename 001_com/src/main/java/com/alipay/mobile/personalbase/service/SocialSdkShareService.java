package com.alipay.mobile.personalbase.service;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.personalbase.share.inner.SocialMediaMessage;

/**
 * Sharing inside the social SDK: a page to pick who to share with, and the dialog that sends a message to a
 * picked target.
 */
public abstract class SocialSdkShareService extends ExternalService {

    /** Hears the steps of a share. */
    public interface ShareResultHandler {

        /** The user picked targets ("shareTargets", a list of ShareTarget); true when the page may close. */
        boolean onTargetSelected(Activity activity, Bundle bundle);

        void onShareSucceed(Bundle result);

        void onShareCanceled(Bundle bundle);
    }

    /** Opens the target picker for the app (may be null). */
    public abstract void openSharePage(MicroApplication app, Bundle params, ShareResultHandler handler);

    /** Shows the dialog that sends message to the target in params ("shareTarget"). */
    public abstract void showShareDialog(SocialMediaMessage message, Bundle params, ShareResultHandler handler);
}
