package com.alipay.android.app.vr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.vr.base.scene.VRBaseScene;
import com.alipay.android.app.vr.base.world.VRWorldBase;
import com.alipay.android.app.vr.base.world.VRWorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class VRBaseActivityTest {
    static final class World extends VRWorldBase {
        int mode;

        @Override
        protected void onCreate() {
        }

        @Override
        public VRBaseScene createScene() {
            return null;
        }

        @Override
        protected void onDestroy() {
        }

        @Override
        public void onModeChanged(int mode) {
            this.mode = mode;
        }
    }

    @Test
    public void hostScreenStartsInVrModeSetsBrightnessWhileInFrontAndTogglesMode() throws Exception {
        Thread.currentThread().setName("main");
        // the cash desk's context, set when the cash desk starts, through which the screens find their resources
        GlobalContext.getInstance().a(RuntimeEnvironment.getApplication(), MspConfig.k());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 90);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VRBaseActivity.class).putExtra("mode", 2);
        ActivityController<VRBaseActivity> controller = Robolectric.buildActivity(VRBaseActivity.class, intent).setup();
        VRBaseActivity activity = controller.get();
        assertTrue(activity.sceneView.isSplitMode());
        assertEquals(3, activity.sceneView.getControlMode());
        // no background given: the wallet's default picture
        assertNotNull(((ImageView) activity.sceneView.getView()).getDrawable());
        assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));

        // the mode button does nothing until a world is shown, then switches to finger mode
        View modeButton = activity.findViewById(ResUtils.getId("vr_vi_mode"));
        modeButton.performClick();
        assertTrue(activity.sceneView.isSplitMode());
        World world = new World();
        VRWorldManager.getInstance().setWorld(world);
        shadowOf(Looper.getMainLooper()).idle();
        modeButton.performClick();
        assertFalse(activity.sceneView.isSplitMode());
        assertEquals(1, activity.sceneView.getControlMode());
        assertEquals(1, world.mode);

        controller.pause();
        assertEquals(90, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        controller.stop().destroy();
        assertEquals(null, VRWorldManager.getInstance().getWorld());
    }
}
