package com.alipay.mobile.core.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the framework alone, without the app's boot
public class DescriptionDebuggerTest {

    @Test
    public void verifyBroadcastOfADebuggableBuildReportsADescribedClassThatIsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseMetaInfo broken = new BaseMetaInfo();
        broken.addService(new ServiceDescription().setInterfaceClass("no.such.Service").setClassName("no.such.ServiceImpl"));
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            ServiceFixture.framework(broken);
        } finally {
            // The flag would outlive this test in the framework's app info and put other tests' RPC under debug rules.
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
        app.sendBroadcast(new Intent("com.alipay.mobile.framework.desc.verify"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceFixture.await(() -> ShadowLog.getLogs().stream()
                .anyMatch(log -> String.valueOf(log.msg).contains("verify fail, description not found for:no.such.ServiceImpl"))));
    }

    @Test
    public void theDebuggerOfADebuggableBuildTakesOnlyTheAppsOwnBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            ServiceFixture.framework();
        } finally {
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof DescriptionDebugger) {
                assertTrue((registered.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
                return;
            }
        }
        throw new AssertionError("no DescriptionDebugger registered");
    }
}
