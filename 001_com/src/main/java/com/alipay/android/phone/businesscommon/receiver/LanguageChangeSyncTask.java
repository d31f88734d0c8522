/*
 * Uploads the current locale description on the thread that LanguageChangeReceiver starts. On
 * success it writes change=0 through the receiver's sharedPreferences, then clears LocaleHelper's
 * upload flag; if that write throws, it returns before the flag is cleared. On failure with a
 * known userId it marks the locale unsynced, so the network and foreground receivers retry. With a
 * null userId nothing changes.
 */
package com.alipay.android.phone.businesscommon.receiver;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.utils.LanguageSettingUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.locale.LocaleHelper;

final class LanguageChangeSyncTask implements Runnable {
    final LanguageChangeReceiver receiver;

    LanguageChangeSyncTask(LanguageChangeReceiver languageChangeReceiver) {
        this.receiver = languageChangeReceiver;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        LoggerFactory.getTraceLogger().debug("LanguageSetting", "LanguageChangeReceiver发RPC");
        if (LanguageSettingUtils.uploadLocale(LocaleHelper.getInstance().getAlipayLocaleDes())) {
            try {
                this.receiver.sharedPreferences.edit().putInt("change", 0).commit();
                LoggerFactory.getTraceLogger().debug("LanguageSetting", "reset sharedPreferences");
            } catch (Exception e) {
                return;
            }
            LocaleHelper.getInstance().setUploadLocaleFlag(false);
        } else if (LanguageSettingUtils.userId == null) {
        } else {
            LanguageSettingUtils.localeSynced = false;
        }
    }
}
