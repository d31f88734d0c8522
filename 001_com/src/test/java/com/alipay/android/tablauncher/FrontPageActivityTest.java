package com.alipay.android.tablauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FrontPageActivityTest {

    /** Stands for the login app (20000008) and counts its starts. */
    public static class LoginApp extends ActivityApplication {
        static int started;

        @Override
        public String getEntryClassName() {
            return null;
        }

        @Override
        protected void onCreate(Bundle params) {
            started++;
        }

        @Override
        protected void onStart() {
        }

        @Override
        protected void onRestart(Bundle params) {
            started++;
        }

        @Override
        protected void onStop() {
        }

        @Override
        protected void onDestroy(Bundle params) {
        }
    }

    @Before
    public void framework() throws Exception {
        LoginApp.started = 0;
        ServiceFixture.framework(new BaseMetaInfo() {
            {
                ApplicationDescription login = new ApplicationDescription();
                login.setAppId("20000008").setName("login").setClassName(LoginApp.class.getName());
                addApplication(login);
            }
        });
    }

    @Test
    public void tapOpensLoginAndThePageLeavesOnceCovered() {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        ActivityController<FrontPageActivity> controller = Robolectric.buildActivity(FrontPageActivity.class).setup();
        FrontPageActivity page = controller.get();

        page.findViewById(R.id.imageView).performClick();
        controller.pause().stop();

        assertEquals(1, LoginApp.started);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backDoesNotLeaveAndStoppingWithoutTapKeepsThePage() {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        ActivityController<FrontPageActivity> controller = Robolectric.buildActivity(FrontPageActivity.class).setup();
        FrontPageActivity page = controller.get();

        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        controller.pause().stop();

        assertEquals(0, LoginApp.started);
        assertFalse(page.isFinishing());
    }
}
