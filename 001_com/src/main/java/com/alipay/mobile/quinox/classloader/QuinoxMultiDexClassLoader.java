/*
 * Fallback class loader for while secondary dex files are not yet installed. findClass rejects
 * names matching the static prefix patterns. On the first other request it blocks on
 * host.awaitInstall(), clears the pending flag and retries through the parent; after that, misses
 * fail at once. The static block assigns its pattern set to the shared PatternUtil.sPattern field.
 */
package com.alipay.mobile.quinox.classloader;

import com.alipay.mobile.quinox.QuinoxMultiDex;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.PatternUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

public class QuinoxMultiDexClassLoader extends ClassLoader {

    private QuinoxMultiDex host;

    /**
     * True until the first install wait. Although it is per instance, it is guarded by the class
     * lock.
     */
    private boolean multiDexPending = true;

    public QuinoxMultiDexClassLoader(QuinoxMultiDex host, ClassLoader parent) {
        super(parent);
        this.host = host;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        new StringBuilder("ComponentClassLoader.findClass(").append(name).append(")");
        // Names under the listed platform prefixes never trigger the install wait.
        if (PatternUtil.pattern(name)) {
            throw new ClassNotFoundException("ComponentClassLoader failed to findClass(" + name
                    + ")\r\n");
        }

        Class<?> clazz;
        // Locking on the class makes every instance take turns here; only the first request that
        // gets past the pattern check waits for the install.
        synchronized (QuinoxMultiDexClassLoader.class) {
            if (!multiDexPending) {
                throw new ClassNotFoundException("ComponentClassLoader failed to findClass("
                        + name + ")\r\n");
            } else {
                TraceLogger
                        .w("ComponentClassLoader", new RuntimeException(
                                "ComponentClassLoader.loadClass(" + name
                                        + "), go to waitForInstallMultiDex().\r\n"));

                long start = System.currentTimeMillis();
                host.awaitInstall();
                multiDexPending = false;
                // Delegates to the parent first. If the class is still missing, the parent lookup
                // calls findClass again; with the flag now false, that call throws
                // ClassNotFoundException, which propagates.
                clazz = super.loadClass(name, false);
                // Reports the class found and the time spent waiting as an APM event.
                MonitorLogger.apm("Quinox", "ComponentClassLoader", new RuntimeException(
                        "ComponentClassLoader.findClass(" + name + "), clazz=" + clazz
                                + ", waitForInstallMultiDex() cost "
                                + (System.currentTimeMillis() - start) + " ms."), null);
            }
        }
        return clazz;
    }

    static {
        PatternUtil.PatternData sPattern = new PatternUtil.PatternData();
        PatternUtil.sPattern = sPattern;
        sPattern.addPrefixPattern("android.");
        sPattern.addPrefixPattern("java");
        sPattern.addPrefixPattern("dalvik.");
        sPattern.addPrefixPattern("org.w3c.");
        sPattern.addPrefixPattern("de.robv.android.xposed");
        sPattern.addPrefixPattern("junit.");
        sPattern.addPrefixPattern("org.apache.");
        sPattern.addPrefixPattern("org.xml");
        sPattern.addPrefixPattern("org.json.");
        sPattern.addPrefixPattern("com.android.org.");
        sPattern.addPrefixPattern("kangvip.");
        sPattern.addPrefixPattern("common.");

        sPattern.addNotPrefixPattern("android.support.v7");
    }
}
