package com.alipay.mobile.commonbiz.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.antui.dialog.AUImageDialog;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class PermissionGuideJumperTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void cameraGuideShowsTheCallersReasonAndReportsTheAnswer() throws Exception {
        Thread.currentThread().setName("main");
        ServiceFixture.framework();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> answers = new ArrayList<Integer>();
        PermissionGuideJumper.getInstance().showPermissionGuideDialog(activity, PermissionGuideJumper.PERMISSSION_CAMERA,
                "Scanning needs the camera", answers::add);

        AUImageDialog dialog = (AUImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "Scanning needs the camera"));
        dialog.getConfirmBtn().performClick();
        assertEquals(Arrays.asList(1), answers);
        assertFalse(dialog.isShowing());
    }
}
