package com.alipay.mobile.personalbase.service;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Pinyin spellings of Chinese characters for searching names; the dictionary is loaded before use and released
 * after.
 */
public abstract class PinyinSearchService extends ExternalService {

    public abstract void loadPinyinLib();

    public abstract void releasePinyinLib();

    /** The pinyin spellings of c, or null when it has none. */
    public abstract String[] getPinyinStringArray(char c);
}
