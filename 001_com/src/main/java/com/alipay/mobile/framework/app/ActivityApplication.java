package com.alipay.mobile.framework.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A micro application made of Activities: on create its entry Activity (getEntryClassName, none
 * when null) is started; its live Activities are kept in order so the app can reach them and
 * finish them when it is destroyed.
 */
public abstract class ActivityApplication extends MicroApplication {

    private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();

    /** Class name of the Activity the app starts with, or null for none. */
    public abstract String getEntryClassName();

    @Override
    public void create(Bundle params) {
        onCreate(params);
        String entry = getEntryClassName();
        if (!TextUtils.isEmpty(entry)) {
            Intent intent = new Intent();
            intent.setClassName(getMicroApplicationContext().getApplicationContext(), entry);
            if (params != null) {
                intent.putExtras(params);
            }
            getMicroApplicationContext().startActivity(this, intent);
        }
        onStart();
    }

    public void pushActivity(Activity activity) {
        synchronized (mActivities) {
            removeActivity(activity);
            mActivities.add(new WeakReference<Activity>(activity));
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (mActivities) {
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity a = mActivities.get(i).get();
                if (a == null || a == activity) {
                    mActivities.remove(i);
                }
            }
        }
    }

    public int getActiveActivityCount() {
        synchronized (mActivities) {
            return mActivities.size();
        }
    }

    public Activity getActivityAt(int index) {
        synchronized (mActivities) {
            return index >= 0 && index < mActivities.size() ? mActivities.get(index).get() : null;
        }
    }

    public Activity getTopActivity() {
        return getActivityAt(getActiveActivityCount() - 1);
    }

    /** Finishes the app's Activities, then ends the app. */
    @Override
    public void destroy(Bundle params) {
        List<WeakReference<Activity>> copy;
        synchronized (mActivities) {
            copy = new ArrayList<WeakReference<Activity>>(mActivities);
            mActivities.clear();
        }
        for (WeakReference<Activity> ref : copy) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        super.destroy(params);
    }
}
