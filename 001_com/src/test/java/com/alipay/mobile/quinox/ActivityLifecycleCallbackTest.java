package com.alipay.mobile.quinox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Foreground and background tracking, registered by the Application for every Activity; the framework hears the
 * move to background (ActivityAllStoppedCallback) and tells the client by a local broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleCallbackTest {

    @Test
    public void leavingTheLastActivityGoesToBackgroundOnce() {
        Thread.currentThread().setName("main");
        Application app = ServiceFixture.bootedApp();
        AtomicInteger allStopped = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                allStopped.incrementAndGet();
            }
        }, new IntentFilter("com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED"));
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ActivityLifecycleCallback.isApplicationInForeground());
        assertFalse(ActivityLifecycleCallback.isApplicationInBackground());

        second.pause().stop();
        assertFalse(ActivityLifecycleCallback.isApplicationInBackground());
        first.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ActivityLifecycleCallback.isApplicationInForeground());
        assertTrue(ActivityLifecycleCallback.isApplicationInBackground());
        assertEquals(1, allStopped.get());
    }
}
