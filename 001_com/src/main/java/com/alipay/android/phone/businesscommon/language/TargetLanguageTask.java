/*
 * Runnable that reads a "targetlanguage" extra from the activity's launch intent and parses it as
 * an integer locale index. When that index is no larger than the size of the activity's locale
 * list, it switches the locale through LocaleHelper with the fixed source id and a null bundle.
 */
package com.alipay.android.phone.businesscommon.language;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.locale.LocaleHelper;

final class TargetLanguageTask implements Runnable {
    final LanguageSettingActivity activity;

    TargetLanguageTask(LanguageSettingActivity languageSettingActivity) {
        this.activity = languageSettingActivity;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        String targetLanguage;
        Bundle extras = this.activity.launchIntent.getExtras();
        // Missing extras, or a null or empty string, skips everything. The assignment inside the
        // condition runs only once extras is non-null.
        if (extras != null && !TextUtils.isEmpty(targetLanguage = extras.getString("targetlanguage"))) {
            LoggerFactory.getTraceLogger().info(LanguageSettingActivity.logTag, "target" + targetLanguage);
            try {
                // A non-numeric value such as "abc" throws NumberFormatException, and the catch
                // below logs it instead of letting it leave run().
                int parseInt = Integer.parseInt(targetLanguage);
                if (parseInt <= this.activity.locales.size()) {
                    LocaleHelper.getInstance().setNewLocale(parseInt, this.activity, "20000008", null);
                }
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error(LanguageSettingActivity.logTag, th);
            }
        }
    }
}
