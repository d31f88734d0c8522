package com.alipay.mobile.commonbiz.biz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the receiver needs only the package manager
public class LaunchReceiverTest {

    @Test
    public void anotherClientTakingTheSchemesTurnsOffThisOnesSchemeEntry() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName scheme = new ComponentName(app, Constants.schemeActivitys[0]);

        app.sendBroadcast(new Intent(Constants.SCHEME_ACTION).putExtra(Constants.PACKAGE_NAME, app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(scheme));

        app.sendBroadcast(new Intent(Constants.SCHEME_ACTION).putExtra(Constants.PACKAGE_NAME, "com.example.other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(scheme));
    }
}
