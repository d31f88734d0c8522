package com.alipay.mobile.commonbiz.locpermissionsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.alipay.mobile.antui.dialog.AUImageDialog;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class LocationPermissionSettingTest {

    @Test
    public void guideShowsOncePerIntervalAndItsButtonOpensTheSettings() throws Exception {
        Thread.currentThread().setName("main");
        ServiceFixture.framework();
        ShadowBuild.setManufacturer("HUAWEI");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> answers = new ArrayList<Integer>();
        assertTrue(LocationPermissionSetting.locPerSetting(activity, null, null, false, 0, answers::add, "test"));

        AUImageDialog dialog = (AUImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getConfirmBtn().performClick();
        assertEquals(Arrays.asList(1), answers);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // shown again only after the interval (a week by default)
        assertFalse(LocationPermissionSetting.locPerSetting(activity, null, null, false, 0, answers::add, "test"));
    }
}
