/*
 * Uploads the current locale description on the thread that NetworkChangeReceiver starts. When the
 * upload succeeds or LanguageSettingUtils.userId is null, it clears the upload flag and sets
 * localeSynced to true, which stops further connectivity-triggered uploads. A failed upload with a
 * known user leaves localeSynced false, so the next connectivity change retries.
 */
package com.alipay.android.phone.businesscommon.receiver;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.utils.LanguageSettingUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.locale.LocaleHelper;

final class NetworkChangeSyncTask implements Runnable {
    final NetworkChangeReceiver receiver;

    NetworkChangeSyncTask(NetworkChangeReceiver networkChangeReceiver) {
        this.receiver = networkChangeReceiver;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        LoggerFactory.getTraceLogger().debug("LanguageSetting", "BackgroundReceiver发RPC");
        if (LanguageSettingUtils.uploadLocale(LocaleHelper.getInstance().getAlipayLocaleDes()) || LanguageSettingUtils.userId == null) {
            LocaleHelper.getInstance().setUploadLocaleFlag(false);
            LanguageSettingUtils.localeSynced = true;
        }
    }
}
