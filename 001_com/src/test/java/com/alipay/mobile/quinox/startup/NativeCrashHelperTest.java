package com.alipay.mobile.quinox.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/**
 * The last launch's native crash (a CrashSDK file in app_crash), read at start as the Application does:
 * a real one counts toward the crash streak and asks for a native-lib re-check, one NativeCrashHelper
 * finds useless (RenderThread, GCDaemon ...) does not, and a crash of an older launch ends the streak.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the safeguard needs no framework
public class NativeCrashHelperTest {

    private static int crashStreakAfter(long crashLaunch, String thread) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("framework_safeguard_preferences", 0);
        sp.edit().putLong("key_m_l_l_t", 1700L).commit();
        StartupSafeguard guard = StartupSafeguard.getInstance().init(app);
        guard.setupNativeCrashEnv(app);
        try (FileWriter w = new FileWriter(new File(app.getDir("crash", 0), "CrashSDK_1.log"))) {
            w.write("key_m_l_l_t:" + crashLaunch + "\n>>> " + app.getPackageName() + " <<<\nThread Name: '" + thread + "'\n");
        }
        guard.analyzeNativeCrash(app);
        return sp.getInt("key_continuous_crash_times", 0);
    }

    private static boolean libRecheckAsked() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("framework_preferences", 0).getAll().keySet()
                .stream().anyMatch(k -> k.startsWith(StartupSafeguard.KEY_ENSURE_NATIVE_LIBS_ONLY));
    }

    @Test
    public void lastLaunchNativeCrashCountsUnlessUseless() throws Exception {
        assertEquals(0, crashStreakAfter(1700L, "RenderThread"));
        assertFalse(libRecheckAsked());

        assertEquals(1, crashStreakAfter(1700L, "main"));
        assertTrue(libRecheckAsked());

        assertEquals(0, crashStreakAfter(1600L, "main"));
    }
}
