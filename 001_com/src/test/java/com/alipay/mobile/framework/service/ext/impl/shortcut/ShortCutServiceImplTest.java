package com.alipay.mobile.framework.service.ext.impl.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.ShortCutService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the service runs on the framework alone, without the app's boot
public class ShortCutServiceImplTest {

    @Test
    public void confirmedShortcutIsHandedToTheHomeScreen() throws Exception {
        Thread.currentThread().setName("main");
        MicroApplicationContext framework = ServiceFixture.framework();
        Application app = RuntimeEnvironment.getApplication();
        // a home screen that takes shortcut requests
        ActivityInfo home = new ActivityInfo();
        home.packageName = "com.android.launcher3";
        home.name = "com.android.launcher3.InstallShortcutReceiver";
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(home);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(home.packageName, home.name),
                new IntentFilter("com.android.launcher.action.INSTALL_SHORTCUT"));
        Robolectric.buildActivity(BaseActivity.class).setup();

        ShortCutService shortcuts = framework.findServiceByInterface(ShortCutService.class.getName());
        shortcuts.installAppSchemeShortCut("20000056", "Pay", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null, null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent request = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                request = sent;
            }
        }
        assertEquals("Pay", request.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertTrue(target.getDataString(), target.getDataString().endsWith("20000056"));
        assertTrue(shortcuts.isShortCutInstalledBefore("20000056", "Pay", null, null));
    }
}
