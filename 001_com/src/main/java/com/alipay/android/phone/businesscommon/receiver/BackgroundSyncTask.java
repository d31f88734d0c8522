/*
 * Uploads the current locale description on the thread that BackgroundReceiver starts. A
 * successful upload, or a null LanguageSettingUtils.userId, clears LocaleHelper's upload flag and
 * marks the locale synced. A failed upload with a known user leaves both untouched, so the next
 * foreground event retries.
 */
package com.alipay.android.phone.businesscommon.receiver;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.utils.LanguageSettingUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.locale.LocaleHelper;

final class BackgroundSyncTask implements Runnable {
    final BackgroundReceiver receiver;

    BackgroundSyncTask(BackgroundReceiver backgroundReceiver) {
        this.receiver = backgroundReceiver;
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
