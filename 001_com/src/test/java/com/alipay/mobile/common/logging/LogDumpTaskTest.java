package com.alipay.mobile.common.logging;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** The log dump a configured user asks for carries the trace lines (the "applog" category). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // logging is set up here as the app's attach sets it up, without its boot
public class LogDumpTaskTest {

    @Test
    public void theDumpCarriesTheTraceLines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        LoggerFactory.getTraceLogger().info("LogDumpTaskTest", "a trace line");
        // as TabLauncherBroadcastReceiver does for a user named in the "dump_log_to_sdcard" config
        LoggerFactory.getLogContext().notifyClientEvent("dumpLogToSD", "2088001");
        File dumped = new File(app.getExternalFilesDir("mdap_dump"), "main_applog");
        assertTrue(ServiceFixture.await(() -> dumped.exists()
                && new String(Files.readAllBytes(dumped.toPath()), "UTF-8").contains("I/LogDumpTaskTest: a trace line")));
    }
}
