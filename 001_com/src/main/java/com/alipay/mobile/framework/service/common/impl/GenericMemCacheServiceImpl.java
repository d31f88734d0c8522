package com.alipay.mobile.framework.service.common.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.service.common.GenericMemCacheService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The GenericMemCacheService: a map; an entry put for an owner is only given back to that owner.
 */
public class GenericMemCacheServiceImpl extends GenericMemCacheService {

    private static final class Entry {
        final String owner;
        final Object value;

        Entry(String owner, Object value) {
            this.owner = owner;
            this.value = value;
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
        entries.clear();
    }

    @Override
    public Object get(String owner, String key) {
        Entry entry = key == null ? null : entries.get(key);
        if (entry == null || (entry.owner != null && !TextUtils.equals(entry.owner, owner))) {
            return null;
        }
        return entry.value;
    }

    @Override
    public void put(String owner, String group, String key, Object value) {
        if (key != null && value != null) {
            entries.put(key, new Entry(owner, value));
        }
    }

    @Override
    public void remove(String key) {
        if (key != null) {
            entries.remove(key);
        }
    }
}
