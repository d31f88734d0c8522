package com.alipay.mobile.tianyanadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.logmonitor.ClientMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class MetaInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        // the framework reads this part's MetaInfo and registers its receivers on their codes
        DescriptionManager manager = DescriptionManager.createInstance(app);
        manager.add(new MetaInfo(), MetaInfo.class.getClassLoader());
        new MicroApplicationContextImpl(app).loadDescriptions(manager);
        while (shadowOf(app).getNextStartedService() != null) {
            // earlier starts are not this test's
        }
    }

    @Test
    public void feedbackBroadcastUploadsTheLogsAtOnce() throws Exception {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.android.broadcast.SEND_FEEDBACK"));
        shadowOf(Looper.getMainLooper()).idle();
        // the log thread writes the logs, then starts the upload
        Intent started = null;
        long end = System.currentTimeMillis() + 5000;
        while ((started = shadowOf(app).getNextStartedService()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(ClientMonitorService.class.getName(), started.getComponent().getClassName());
        assertEquals(app.getPackageName() + ".monitor.action.sync.mdaplog", started.getAction());
        assertTrue(started.getBooleanExtra("isForce", false));
    }

    @Test
    public void broughtToForegroundWritesTheLogs() throws Exception {
        Behavor behavor = new Behavor();
        behavor.setSeedID("before.foreground");
        LoggerFactory.getBehavorLogger().click(behavor);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceFixture.await(() -> ServiceFixture.writtenLog(app, LogCategory.CATEGORY_BEHAVIOR)
                .contains("before.foreground")));
    }
}
