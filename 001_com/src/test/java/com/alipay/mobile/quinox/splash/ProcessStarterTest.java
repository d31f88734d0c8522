package com.alipay.mobile.quinox.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The push and tools processes' start worker (manifest meta-data process.start.worker) holds them back while the UI launches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the worker needs no framework
public class ProcessStarterTest {

    @Test
    public void workerProcessWaitsWhileTheUiLaunchIsMarked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ProcessStarter.class.getName(), app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("process.start.worker"));
        File launching = new File(app.getFilesDir(), "process_start_tag");
        assertTrue(launching.createNewFile());

        Thread worker = new Thread(() -> ProcessStarter.waitForStart(app));
        worker.start();
        worker.join(1500);
        assertTrue(worker.isAlive());
        launching.delete(); // the launcher's UI is up
        worker.join(2000);
        assertFalse(worker.isAlive());
    }
}
