package com.alipay.mobile.quinox;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: `mvn -q test -Dtest=StartApp [-Dapp=APPID]`. Starts the client from its
 * manifest as Android does (the launcher intent to LauncherActivity, the main looper running the
 * boot), answers what the client asks the user (the user tip: OK; storage: allow), follows the
 * Activities the client starts, prints the texts of the screen it reaches and saves it as
 * target/start-screen.png. With -Daccount=LOGONID:PASSWORD that account is put on the login
 * server's stand-in and the user signs in from the front page, as a user does (target/start-signed-in.png).
 * With -Dapp=APPID it then starts that micro application through MicroApplicationContext.startApp
 * and shows it (target/start-APPID.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartApp.AndroidTabHost.class, StartApp.AndroidTabSpec.class})
public class StartApp {

    /** Android's own TabHost, in place of Robolectric's shadow, which stacks the tab indicators over the content. */
    @Implements(TabHost.class)
    public static class AndroidTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class AndroidTabSpec {
    }

    private static final long BOOT_TIMEOUT_MS = 20000;

    static {
        // The stand-in servers first, so the client's settings point at them when it boots.
        try {
            standin.StandInServers servers = standin.StandInServers.start();
            String[] account = System.getProperty("account", "").split(":", 2);
            if (account.length == 2) {
                servers.login.addAccount("2088" + String.format("%012d", Math.abs((long) account[0].hashCode())), account[0], account[1], account[0]);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top;
    private org.robolectric.android.controller.ActivityController<LauncherActivity> launcherActivity;
    private Object answered;

    /**
     * The launcher icon's intent: MAIN/LAUNCHER to the client's normal entry (an activity-alias of
     * LauncherActivity, which Robolectric's resolver reports under its target's name).
     */
    static Intent launcherIntent(Application app) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setClassName(app.getPackageName(), com.alipay.mobile.quinox.splash.LaunchConstants.NORMAL_LAUNCH_ACTIVITY);
    }

    @Test
    public void start() throws Exception {
        // Android names the UI thread "main" (the client checks for it by name).
        Thread.currentThread().setName("main");
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = launcherIntent(app);
        System.out.println("start: " + launcher);
        launcherActivity = Robolectric.buildActivity(LauncherActivity.class, launcher).setup();
        top = launcherActivity.get();

        long end = System.currentTimeMillis() + BOOT_TIMEOUT_MS;
        boolean answeredTip = false;
        while (System.currentTimeMillis() < end) {
            runLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!answeredTip && dialog != null && dialog.isShowing()) {
                answeredTip = answerUserTip(dialog);
            }
            answerPermissions();
            followStartedActivity(app);
            if (LauncherApplication.getInstance().bootFinish() && homeOrPageShown()) {
                break;
            }
        }
        runLooper();
        followStartedActivity(app);
        report("screen");

        if (System.getProperty("account", "").contains(":")) {
            signIn(app, System.getProperty("account").split(":", 2));
        }

        String appId = System.getProperty("app");
        if (appId != null && appId.length() > 0) {
            System.out.println("startApp(" + appId + ")");
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, appId, null);
            for (int i = 0; i < 50; i++) {
                runLooper();
                followStartedActivity(app);
            }
            report(appId);
        }
    }

    /** The user taps the front page's "Sign in", types the account into the login screen and signs in. */
    private void signIn(Application app, String[] account) throws Exception {
        int image = top.getResources().getIdentifier("imageView", "id", top.getPackageName());
        System.out.println("sign in as " + account[0]);
        top.findViewById(image).performClick();
        for (int i = 0; i < 50 && top.getWindow().getDecorView().findViewWithTag("signIn") == null; i++) {
            runLooper();
            followStartedActivity(app);
        }
        View root = top.getWindow().getDecorView();
        ((TextView) root.findViewWithTag("logonId")).setText(account[0]);
        ((TextView) root.findViewWithTag("password")).setText(account[1]);
        root.findViewWithTag("signIn").performClick();
        for (int i = 0; i < 100; i++) {
            runLooper();
            followStartedActivity(app);
            if (top.isFinishing()) {
                // The login screen has closed: the launcher, where the home tabs now stand, is on top again, and its
                // window has the focus.
                top = launcherActivity.windowFocusChanged(true).get();
            }
        }
        report("signed-in");
    }

    /** Lets the main looper run what the boot threads posted. */
    private static void runLooper() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The user confirms the user tip (the dialog's OK button). */
    private static boolean answerUserTip(Dialog dialog) {
        int ok = dialog.getContext().getResources().getIdentifier("btn_user_tip_ok", "id", dialog.getContext().getPackageName());
        View button = ok == 0 ? null : dialog.findViewById(ok);
        if (button == null) {
            return false;
        }
        System.out.println("user tip shown: " + texts(dialog.getWindow().getDecorView()) + " -> OK");
        button.performClick();
        return true;
    }

    /** The user allows what the client asked for. */
    private void answerPermissions() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        System.out.println("permission asked: " + java.util.Arrays.toString(request.requestedPermissions) + " -> allow");
        shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** An Activity the client started is created as Android would, and becomes the screen. */
    private void followStartedActivity(Application app) throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("started (no component): " + next);
                continue;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            top = Robolectric.buildActivity(c, next).setup().get();
        }
    }

    private boolean homeOrPageShown() {
        if (!(top instanceof LauncherActivity)) {
            return true;
        }
        int holder = top.getResources().getIdentifier("launcher_holder", "id", top.getPackageName());
        View v = holder == 0 ? null : top.findViewById(holder);
        return v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void report(String name) throws Exception {
        View root = top.getWindow().getDecorView();
        System.out.println("screen: " + top.getClass().getName());
        System.out.println("texts: " + texts(root));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", "start-" + name + ".png");
        out.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        System.out.println("saved " + out.getAbsolutePath());
    }
}
