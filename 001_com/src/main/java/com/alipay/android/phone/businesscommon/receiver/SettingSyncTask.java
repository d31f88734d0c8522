/*
 * Uploads the current locale description on the thread that SettingReceiver starts. Success clears
 * LocaleHelper's upload flag and marks the locale synced. Failure with a known userId marks it
 * unsynced, so a later network or foreground event retries. Failure with a null userId changes
 * nothing.
 */
package com.alipay.android.phone.businesscommon.receiver;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.utils.LanguageSettingUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.locale.LocaleHelper;

final class SettingSyncTask implements Runnable {
    final SettingReceiver receiver;

    SettingSyncTask(SettingReceiver settingReceiver) {
        this.receiver = settingReceiver;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        LoggerFactory.getTraceLogger().debug("LanguageSetting", "SettingReceiver发RPC");
        if (LanguageSettingUtils.uploadLocale(LocaleHelper.getInstance().getAlipayLocaleDes())) {
            LocaleHelper.getInstance().setUploadLocaleFlag(false);
            LanguageSettingUtils.localeSynced = true;
        } else if (LanguageSettingUtils.userId == null) {
        } else {
            LanguageSettingUtils.localeSynced = false;
        }
    }
}
