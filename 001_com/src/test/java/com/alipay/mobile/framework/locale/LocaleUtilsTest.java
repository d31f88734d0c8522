package com.alipay.mobile.framework.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** After a language or font change the open pages close and the home app starts again (LocaleHelper, FontSizeSettingActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the framework alone, without the app's boot
public class LocaleUtilsTest {

    static int homeStarts;

    public static class Home extends MicroApplication {
        @Override protected void onCreate(Bundle params) { homeStarts++; }
        @Override protected void onStart() { }
        @Override protected void onRestart(Bundle params) { homeStarts++; }
        @Override protected void onStop() { }
        @Override protected void onDestroy(Bundle params) { }
    }

    /** A stand-in home app under the home's id. */
    public static class HomeMetaInfo extends BaseMetaInfo {
        public HomeMetaInfo() {
            ApplicationDescription home = new ApplicationDescription();
            home.setAppId("20000001").setName("home").setClassName(Home.class.getName());
            addApplication(home);
        }
    }

    @Test
    public void refreshClosesTheOtherPagesAndStartsTheHomeAgain() throws Exception {
        Thread.currentThread().setName("main");
        ServiceFixture.framework(new HomeMetaInfo());
        Activity older = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Activity current = Robolectric.buildActivity(BaseActivity.class).setup().get();

        assertTrue(LocaleUtils.refreshHomeActivity(current, null, null));
        assertTrue(older.isFinishing());
        assertFalse(current.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, homeStarts);
    }
}
