package com.alipay.mobile.commonbiz.pushsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alipay.mobile.antui.dialog.AUImageDialog;
import com.alipay.mobile.base.commonbiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the guide needs only the app's preferences
public class PushWhitelistSettingTest {

    @Test
    public void guideShowsTheVendorsStepsOnceADay() {
        Thread.currentThread().setName("main");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences(PushWhitelistSetting.NAME, Context.MODE_MULTI_PROCESS).edit()
                .putString(PushWhitelistSetting.WHITE_SHOW, "1").putString(PushWhitelistSetting.SOLUTION, "HW_T1").commit();

        PushWhitelistSetting.whitelistSetting(activity, "Keep messages coming", "Allow", "auto start", "chat");
        AUImageDialog dialog = (AUImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.goto_push_setting_hw_t1), dialog.getConfirmBtn().getText().toString());
        assertFalse(dialog.getConfirmBtn().isEnabled());

        dialog.dismiss();
        PushWhitelistSetting.whitelistSetting(activity, "Keep messages coming", "Allow", "auto start", "pay");
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
