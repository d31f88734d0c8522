package com.alipay.android.phone.businesscommon.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alipay.android.phone.businesscommon.clean.CleanUI;
import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class CleanVavleTest {

    private void startPipelineAndIdle(MicroApplicationContext framework) throws Exception {
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lowStorageAfterStartOffersTheCleanApp() throws Exception {
        Application app = ServiceFixture.bootedApp();
        new AlipayApplication(app, null); // the MetaInfo registers its network receiver on the agent's context
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        ServiceFixture.servers().login.addAccount("2088000000000075", "clean@example.com", "secret", "Clean");
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("clean@example.com", "secret");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10); // 40 KB free
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        framework.updateActivity(top);
        shadowOf(app).clearNextStartedActivities();

        startPipelineAndIdle(framework);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanUI.class.getName(), started.getComponent().getClassName());
    }
}
