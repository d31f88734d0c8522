package com.alipay.mobile.personalbase.service.impl;

import android.net.Uri;
import android.os.Bundle;

import com.alipay.mobile.personalbase.notification.DataContentObserver;
import com.alipay.mobile.personalbase.service.DataSetNotificationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the observers of the social data uris and tells them of each change the DAO ops report.
 */
public class DataSetNotificationServiceImpl extends DataSetNotificationService {

    private static class Entry {
        Uri uri;
        boolean descendents;
        DataContentObserver observer;
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    @Override
    public synchronized void registerContentObserver(Uri uri, boolean notifyForDescendents, DataContentObserver observer) {
        Entry entry = new Entry();
        entry.uri = uri;
        entry.descendents = notifyForDescendents;
        entry.observer = observer;
        entries.add(entry);
    }

    @Override
    public synchronized void unregisterContentObserver(DataContentObserver observer) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).observer == observer) {
                entries.remove(i);
            }
        }
    }

    /** Tells the observers of uri (and, where they asked, of a parent of uri) that its data changed. */
    public void notifyChange(Uri uri, boolean isSelf, Object tag) {
        List<DataContentObserver> observers = new ArrayList<DataContentObserver>();
        synchronized (this) {
            String changed = uri.toString();
            for (Entry entry : entries) {
                String watched = entry.uri.toString();
                if (changed.equals(watched) || (entry.descendents && changed.startsWith(watched + "/"))) {
                    observers.add(entry.observer);
                }
            }
        }
        for (DataContentObserver observer : observers) {
            observer.onChanged(uri, isSelf, tag);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
    }

    @Override
    protected void onDestroy(Bundle bundle) {
    }
}
