package com.alipay.mobile.quinox.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alipay.mobile.quinox.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Locking the screen while the launcher starts drops the start-up time measurement. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenReceiverTest {

    @Test
    public void screenOffDuringStartCancelsTheStartupTiming() {
        Thread.currentThread().setName("main");
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app.getPackageName(), LaunchConstants.NORMAL_LAUNCH_ACTIVITY);
        Robolectric.buildActivity(LauncherActivity.class, launcher).create();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.contains("performance_startup"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("performance_startup"));
    }
}
