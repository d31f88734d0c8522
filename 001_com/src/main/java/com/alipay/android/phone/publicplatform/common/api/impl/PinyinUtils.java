/*
 * Converts a string to uppercase pinyin by asking the search service for each character's readings
 * and keeping the first one. Characters with no reading are kept as they are, and a null service
 * or null or empty input returns an empty string.
 */
package com.alipay.android.phone.publicplatform.common.api.impl;

import com.alipay.mobile.personalbase.service.PinyinSearchService;

public class PinyinUtils {

    public static String name2Pinyin(PinyinSearchService pinyinSearchService, String string) {
        String pinYinStr;
        if (null == pinyinSearchService || null == string || string.length() <= 0) {
            return "";
        }
        pinYinStr = "";
        char[] chars = string.toCharArray();

        for (char aChar : chars) {
            String[] strings = pinyinSearchService.getPinyinStringArray(aChar);
            if (null != strings && strings.length != 0) {
                pinYinStr += strings[0];
            } else {
                pinYinStr += aChar;
            }
        }

        return pinYinStr.toUpperCase();
    }
}
