package com.alipay.mobile.quinox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start from the manifest: the launcher intent shows the welcome page, the client asks the
 * user tip, and once the user confirms it (and allows storage) the framework finishes its boot and
 * the launcher goes on to its next screen (the home tabs, or the not-logged-in front page).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    private static void run() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /**
     * The launcher icon's intent: MAIN/LAUNCHER to the client's normal entry (an activity-alias of
     * LauncherActivity, which Robolectric's resolver reports under its target's name).
     */
    static Intent launcherIntent(Application app) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setClassName(app.getPackageName(), com.alipay.mobile.quinox.splash.LaunchConstants.NORMAL_LAUNCH_ACTIVITY);
    }

    @Test
    public void launcherIntentBootsToTheNextScreenAfterTheUsersAnswer() throws Exception {
        // Android names the UI thread "main" (the client checks for it by name).
        Thread.currentThread().setName("main");
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = launcherIntent(app);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(id(activity, "welcome_page")).getVisibility());

        Dialog tip = null;
        for (int i = 0; i < 300 && tip == null; i++) {
            run();
            Dialog d = ShadowDialog.getLatestDialog();
            tip = d != null && d.isShowing() ? d : null;
        }
        assertNotNull("the user tip is asked", tip);
        assertTrue("the framework waits for the answer", !LauncherApplication.getInstance().bootFinish());

        tip.findViewById(id(activity, "btn_user_tip_ok")).performClick();
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 300 && !LauncherApplication.getInstance().bootFinish(); i++) {
            run();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
        assertTrue("the boot finishes after the answer", LauncherApplication.getInstance().bootFinish());
        assertNotNull(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getPipelineByName(
                "com.alipay.mobile.framework.INITED"));

        Intent next = null;
        ViewGroup holder = (ViewGroup) activity.findViewById(id(activity, "launcher_holder"));
        for (int i = 0; i < 300 && next == null && holder.getChildCount() == 0; i++) {
            run();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue("the home tabs or the front page follow",
                holder.getChildCount() > 0 || (next != null && next.getComponent() != null));
    }
}
