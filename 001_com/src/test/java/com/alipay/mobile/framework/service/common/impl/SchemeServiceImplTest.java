package com.alipay.mobile.framework.service.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.SchemeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class SchemeServiceImplTest {

    /** An app that remembers what it was started with. */
    public static class RecordingApp extends MicroApplication {
        static Bundle started;

        protected void onCreate(Bundle params) {
            started = params;
        }

        protected void onStart() {
        }

        protected void onRestart(Bundle params) {
            started = params;
        }

        protected void onStop() {
        }

        protected void onDestroy(Bundle params) {
        }
    }

    private SchemeService schemeService;

    @Before
    public void setUp() throws Exception {
        BaseMetaInfo apps = new BaseMetaInfo();
        apps.addApplication(new ApplicationDescription().setAppId("20000123").setClassName(RecordingApp.class.getName()));
        MicroApplicationContext framework = ServiceFixture.framework(apps);
        schemeService = framework.findServiceByInterface(SchemeService.class.getName());
        RecordingApp.started = null;
    }

    @Test
    public void startAppLinkStartsTheAppWithItsParameters() {
        schemeService.saveSchemeParam("dtLogMonitor", "on");
        int result = schemeService.process(Uri.parse("alipays://platformapi/startApp?appId=20000123&url=%2Fhome&from=push"));
        assertEquals(SchemeService.SCHEME_SUCCESS, result);
        assertEquals("/home", RecordingApp.started.getString("url"));
        assertEquals("push", RecordingApp.started.getString("from"));
        assertEquals("on", RecordingApp.started.getString("dtLogMonitor"));
    }

    @Test
    public void linksThatNameNoStartableAppAreRefused() {
        assertEquals(SchemeService.SCHEME_UNKNOWN, schemeService.process(Uri.parse("https://platformapi/startapp?appId=20000123")));
        assertEquals(SchemeService.SCHEME_UNKNOWN, schemeService.process(Uri.parse("alipays://platformapi/openPage?appId=20000123")));
        assertEquals(SchemeService.SCHEME_NO_APP, schemeService.process(Uri.parse("alipays://platformapi/startapp?url=x")));
        assertEquals(SchemeService.SCHEME_START_FAILED, schemeService.process(Uri.parse("alipays://platformapi/startapp?appId=29999999")));
        assertNull(RecordingApp.started);
    }
}
