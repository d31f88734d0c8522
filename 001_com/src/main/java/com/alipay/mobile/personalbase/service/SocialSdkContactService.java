package com.alipay.mobile.personalbase.service;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.framework.service.ext.contact.NextOperationCallback;
import com.alipay.mobile.personalbase.model.SocialPushInfo;

import java.util.List;

/**
 * The contacts of the social SDK: the recent list that other bundles add entries to, and contact pickers.
 */
public abstract class SocialSdkContactService extends ExternalService {

    /** Removes entries (each with "itemType" and "itemId") from the recent list. */
    public abstract void removeRecentListExternal(List<Bundle> items);

    /** Adds or refreshes entries (each with "itemType" and "itemId") of the recent list. */
    public abstract void updateRecentListExternal(List<Bundle> items);

    /** Lets the user pick one account of the recent list; the pick goes to callback. */
    public abstract void selectSingleRecentAccount(Bundle params, NextOperationCallback callback);

    /** Lets the user pick one account among the contacts; the pick goes to callback. */
    public abstract void selectSingleAccount(Bundle params, NextOperationCallback callback);

    /** Lets the user pick one entry of the phone's address book; the pick goes to callback. */
    public abstract void selectSingleMobileRecord(Bundle params, NextOperationCallback callback);

    /** How a push of the chat (socialType and socialId from the push) is to be shown, or null. */
    public abstract SocialPushInfo queryPushInfoForSocial(String socialType, String socialId);
}
