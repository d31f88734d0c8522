/*
 * Copies the logged-in user's profile into the local account store, then preloads that user's
 * avatar. It reads the current UserInfo and writes its user id, avatar and nickname as the owner's
 * status through AliAccountDaoOp. It then reads the account back by that id and asks the page's
 * MultimediaImageService to load the stored head image URL.
 */
package com.alipay.mobile.socialwidget.ui;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.framework.service.ext.contact.ContactAccount;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.socialcommonsdk.api.util.BaseHelperUtil;
import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.AliAccountDaoOp;

final class OwnerInfoUpdateTask implements Runnable {
    final SocialHomePage.OwnerInfoChangeListener listener;

    OwnerInfoUpdateTask(SocialHomePage.OwnerInfoChangeListener ownerInfoChangeListener) {
        this.listener = ownerInfoChangeListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AliAccountDaoOp aliAccountDaoOp = (AliAccountDaoOp) UserIndependentCache.getCacheObj(AliAccountDaoOp.class);
        UserInfo obtainUserInfo = BaseHelperUtil.obtainUserInfo();
        // Skips both the write and the preload when the cached store or the user info is missing.
        if (aliAccountDaoOp != null && obtainUserInfo != null) {
            aliAccountDaoOp.updateOwnerStatus(obtainUserInfo.getUserId(), obtainUserInfo.getUserAvatar(), obtainUserInfo.getNick());
            ContactAccount accountById = aliAccountDaoOp.getAccountById(obtainUserInfo.getUserId());
            // No image is loaded when no account row is found for the id after the update.
            if (accountById != null) {
                // Preloads the owner's avatar
                ((MultimediaImageService) this.listener.page.microAppContext.findServiceByInterface(MultimediaImageService.class.getName())).loadImage(accountById.headImageUrl, null, "");
            }
        }
    }
}
