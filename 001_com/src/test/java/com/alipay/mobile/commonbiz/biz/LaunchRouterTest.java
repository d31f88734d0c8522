package com.alipay.mobile.commonbiz.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.alipay.mobile.appstoreapp.InsertAppActivityTest.RecordingApp;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.quinox.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchRouterTest {

    private static void run() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The launcher started on the app's scheme for appId (a recording app); the user tip accepted, permissions granted. */
    private static LauncherActivity launch(Application app, String appId, boolean directly) throws Exception {
        Thread.currentThread().setName("main");
        BaseMetaInfo apps = new BaseMetaInfo();
        apps.addApplication(new ApplicationDescription().setAppId(appId).setClassName(RecordingApp.class.getName()));
        DescriptionManager.getInstance().add(apps, RecordingApp.class.getClassLoader());
        RecordingApp.started = null;

        Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=" + appId + "&url=%2Fhome"))
                .setClassName(app.getPackageName(), "com.alipay.mobile.quinox.LauncherActivity.alias")
                .putExtra("directly", directly).putExtra("fromDesktop", directly);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, shortcut).setup().get();

        Dialog tip = null;
        for (int i = 0; i < 300 && tip == null; i++) {
            run();
            tip = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null;
        }
        assertNotNull("the user tip is asked", tip);
        tip.findViewById(app.getResources().getIdentifier("btn_user_tip_ok", "id", app.getPackageName())).performClick();
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 300 && RecordingApp.started == null; i++) {
            run();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
        return activity;
    }

    /** A desktop shortcut's scheme (as ShortCutServiceImpl builds it) boots the client and starts the app it names. */
    @Test
    public void aShortcutSchemeStartsTheAppItNames() throws Exception {
        Application app = ServiceFixture.bootedApp();
        LauncherActivity activity = launch(app, "20000123", true);
        assertNotNull("the scheme's app is started", RecordingApp.started);
        assertEquals("/home", RecordingApp.started.getString("url"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue("the launching activity closes", activity.isFinishing());
    }

    /** A cold start on another's scheme restarts the client's main entry, then starts a white-listed app after it. */
    @Test
    public void aColdSchemeStartsTheMainEntryThenTheWhiteListedApp() throws Exception {
        Application app = ServiceFixture.bootedApp();
        LauncherActivity activity = launch(app, "20000015", false);
        Intent entry = shadowOf(app).getNextStartedActivity();
        while (entry != null && (entry.getComponent() == null
                || !"com.eg.android.AlipayGphone.AlipayLogin".equals(entry.getComponent().getClassName()))) {
            entry = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the main entry is restarted", entry);
        assertTrue(entry.getBooleanExtra("ALIPAY_SCHEME_LAUNCHER", false));
        assertNull("a white-listed scheme is not handed to the main entry", entry.getData());
        assertNotNull("the scheme's app is started", RecordingApp.started);
        assertEquals("/home", RecordingApp.started.getString("url"));
        assertTrue("the launching activity closes", activity.isFinishing());
    }
}
