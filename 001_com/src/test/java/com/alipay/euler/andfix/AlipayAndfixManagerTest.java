package com.alipay.euler.andfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The hot-patch set-up LauncherApplication runs at each start, and its clean-up after a crashed start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the hot-patch manager alone, as LauncherApplication loads it
public class AlipayAndfixManagerTest {

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    @Test
    public void startupCrashInTheLatestCrashLogCleansThePatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlipayAndfixManager manager = AlipayAndfixManager.createInstance(app);
        manager.init("1.0", false);
        File patch = new File(app.getCacheDir(), "fix.apatch");
        write(patch, "patch");
        manager.getPatchManager().addPatch(patch.getAbsolutePath(), false);
        File installed = new File(app.getFilesDir(), "apatch/fix.apatch");
        assertTrue(installed.exists());

        write(new File(app.getDir("crash", Context.MODE_PRIVATE), "crash.log"), "Exception:SIGSEGV\nStartupCrash:false\n");
        manager.init("1.0", false);
        assertTrue("a crash after the start keeps the patches", installed.exists());

        File crash = new File(app.getDir("crash", Context.MODE_PRIVATE), "crash2.log");
        write(crash, "Exception:SIGSEGV\nStartupCrash:true\n");
        crash.setLastModified(System.currentTimeMillis() + 10000);
        manager.init("1.0", false);
        assertFalse(installed.exists());
        assertEquals(1, app.getSharedPreferences("framework_preferences", 0).getInt("native_crash_times", 0));
    }
}
