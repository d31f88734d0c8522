/*
 * Process-wide singleton of standalone-mode settings and once-per-process flags, read and written
 * directly through getInstance(). It also looks up the process start time by reflection so callers
 * can measure elapsed startup time.
 */
package com.alipay.android.phone.wallet.standalone;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StandaloneConfig {
    private static StandaloneConfig instance = new StandaloneConfig();

    private StandaloneConfig() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static StandaloneConfig getInstance() {
        synchronized (StandaloneConfig.class) {
            return instance;
        }
    }

    public boolean enabled;
    public String extraInfo;
    // seconds the screen is kept awake before the wake lock is released
    public long screenWakeSeconds = 120;

    boolean statsSent;

    boolean restored;

    /**
     * Calls the launcher's getInstance() reflectively and reads its private start-time field. Any
     * failure, such as a missing class, a renamed field or a null instance, is logged and yields
     * 0.
     */
    public static long getProcessStartupTime() {
        try {
            Class aClass = Class.forName("com.alipay.mobile.quinox.LauncherApplication");
            Method staticGetter = aClass.getDeclaredMethod("getInstance");
            staticGetter.setAccessible(true);
            Object app = staticGetter.invoke(null);
            Field field = aClass.getDeclaredField("mCurrentProcessStartupTime");
            field.setAccessible(true);
            return field.getLong(app);
        } catch (Throwable throwable) {
            StandAloneLogger.getInstance().logError("Standalone_cfg", "", throwable);
        }
        return 0;
    }
}
