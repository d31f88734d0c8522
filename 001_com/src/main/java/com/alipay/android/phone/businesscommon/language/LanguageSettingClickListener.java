/*
 * Applies the language picked in the settings list when the user taps it. It starts DQM
 * monitoring, passes the adapter's selectedFlag index to LocaleHelper.setNewLocale, copies the
 * resulting locale description into the logging context and logs a language seed. When the host
 * app's source id equals the string checked below, the app is cast to LanguageApp. Its bundle and
 * that id then go along with the locale change, and DQMUtils.reportedFlag is set.
 */
package com.alipay.android.phone.businesscommon.language;

import android.os.Bundle;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.utils.DQMUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.locale.LocaleHelper;

final class LanguageSettingClickListener implements View.OnClickListener {
    final LanguageSettingActivity activity;

    LanguageSettingClickListener(LanguageSettingActivity languageSettingActivity) {
        this.activity = languageSettingActivity;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = null;
        DQMUtils.startMonitoring(DQMUtils.languageKey);
        String sourceId = null;
        // Without a match, sourceId and bundle stay null, and setNewLocale receives nulls for
        // both.
        if (this.activity.mApp.getSourceId() != null && this.activity.mApp.getSourceId().equals("20000008")) {
            sourceId = "20000008";
            LanguageApp languageApp = (LanguageApp) this.activity.mApp;
            bundle = languageApp.getBundle();
            DQMUtils.reportedFlag = true;
        }
        LocaleHelper.getInstance().setNewLocale(this.activity.adapter.selectedFlag, this.activity, sourceId, bundle);
        LoggerFactory.getLogContext().setLanguage(LocaleHelper.getInstance().getAlipayLocaleDes());
        // endTime is taken only after setNewLocale and the logging update have returned.
        if (DQMUtils.reportedFlag) {
            DQMUtils.endTime = System.currentTimeMillis();
        }
        LanguageSettingActivity.logLanguageSeed();
    }
}
