package com.alipay.mobile.logmonitor.util.locallog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.DiagnoseTaskCallback;
import com.alipay.mobile.logmonitor.util.UploadConstants$Code;
import com.alipay.mobile.tianyanadapter.logging.LoggingReflectedEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LogServerStandIn;

/**
 * Local log files zipped and sent to the log host (stand-in); a failed upload is retried once and
 * then reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // logging is set up here as the app would, without its boot
public class AlipayLogUploaderTest {
    private Application app;
    private LogServerStandIn logServer;
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        logServer = new LogServerStandIn();
        System.setProperty("log.url", "http://127.0.0.1:" + logServer.start(0));
        LoggerFactory.init(app);
        LoggingReflectedEntry.onSetupLogging(app);
    }

    @After
    public void tearDown() {
        logServer.stop();
        System.clearProperty("log.url");
    }

    private AlipayLogUploader uploader(File file) {
        AlipayLogUploader.UploadConfig config = new AlipayLogUploader.UploadConfig();
        config.renamePositiveFiles = true;
        return new AlipayLogUploader(app, Arrays.asList(file), config, new DiagnoseTaskCallback() {
            public void onSuccess() {
                results.add("success");
            }

            public void onFailure(UploadConstants$Code code, String message) {
                results.add(code.name());
            }
        });
    }

    private File logFile() throws Exception {
        File file = new File(app.getFilesDir(), "1500000000000_app.log");
        FileWriter writer = new FileWriter(file);
        writer.write("a log line");
        writer.close();
        return file;
    }

    @Test
    public void filesAreZippedUploadedAndMarkedSent() throws Exception {
        File file = logFile();
        uploader(file).upload();
        assertEquals(Arrays.asList("success"), results);
        assertEquals("LocalLog", logServer.uploads.get(0).bizCode);
        String zip = logServer.uploads.get(0).content;
        assertTrue(zip.contains("_app.log") && !zip.contains("1500000000000"));
        assertFalse(file.exists());
        assertEquals(1, app.getFilesDir().listFiles((dir, name) -> name.endsWith(".pzt")).length);
    }

    @Test
    public void aFailedUploadIsRetriedOnceThenReported() throws Exception {
        logServer.stop();
        File file = logFile();
        uploader(file).upload();
        assertEquals(Arrays.asList("FILE_UPLOADING_RETRY", "NETWORK_ERROR"), results);
        assertTrue(file.exists());
        assertEquals(0, app.getCacheDir().listFiles((dir, name) -> name.endsWith(".zip")).length);
    }
}
