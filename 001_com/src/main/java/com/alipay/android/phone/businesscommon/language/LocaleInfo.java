package com.alipay.android.phone.businesscommon.language;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * bean for flag and name
 */

public class LocaleInfo {
    /**
     * integer flag which indicate the locale
     */
    int flag;
    /**
     * the name of the locale
     */
    String name;

    /**
     * The fields are package-private and are filled in by LanguageSettingActivity after
     * construction.
     */
    public LocaleInfo() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

}
