package com.alipay.mobile.quinox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The main process's crash handler, installed by the Application: crashes of the UI/boot threads are reported and passed on, others swallowed. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

    private static void crashOn(String threadName, RuntimeException ex) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw ex;
        }, threadName);
        t.start();
        t.join();
    }

    @Test
    public void uiThreadCrashIsPassedOnAndWorkerCrashSwallowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the handler in force before the Application's setUp (the system's, which ends the process)
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        ExceptionHandler.getInstance().stop();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.set(ex));
        ExceptionHandler.getInstance().setUp(app);

        crashOn("worker", new IllegalStateException("background"));
        assertNull(passedOn.get());

        IllegalStateException crash = new IllegalStateException("ui");
        crashOn("main", crash);
        assertEquals(crash, passedOn.get().getCause());
        assertTrue(app.getSharedPreferences("framework_safeguard_preferences", 0).getAll().size() > 0);
    }
}
