package com.brivono;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the checks need only the app's context, not its boot
public class LaunchCheckTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchCheckRunsOncePerProcessAndClearsItsPendingFlag() {
        new LaunchStateStore(context).save(new LaunchState(true, false));
        FirstLaunchCheck check = new FirstLaunchCheck(1);
        assertTrue(check.tryAcquire(context));
        assertFalse(new LaunchStateStore(context).load().isFirstLaunchPending());
        assertFalse(check.tryAcquire(context));
    }

    @Test
    public void dailyCheckWaitsForWifi() {
        new LaunchStateStore(context).save(new LaunchState(false, true));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DailyLaunchCheck check = new DailyLaunchCheck(2);
        assertFalse(check.tryAcquire(context));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(check.tryAcquire(context));
        assertFalse(new LaunchStateStore(context).load().isDailyPending());
    }
}
