package com.alipay.android.app.flybird.ui.window.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class CustomToastTest {

    @Test
    public void iconToastShowsItsTextAndTheProgressDialogItsMessage() {
        GlobalContext.getInstance().a(RuntimeEnvironment.getApplication(), MspConfig.k());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomToast.showIconToast(activity, ResUtils.getDrawableId("mini_icon_ok"), "Paid");
        assertEquals(ShadowToast.getLatestToast(), CustomToast.currentToast);
        assertEquals("Paid", ((TextView) CustomToast.currentToast.getView()
                .findViewById(ResUtils.getId("mini_toast_text"))).getText().toString());

        MiniProgressDialog progress = new MiniProgressDialog(activity, -1);
        progress.setMessage("Paying");
        progress.show();
        assertTrue(progress.isShowing());
        assertEquals("Paying", progress.getMessage());
        progress.dismiss();
    }
}
