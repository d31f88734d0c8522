package com.alipay.mobile.framework.service;

import android.app.Application;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.quinox.LauncherApplication;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import standin.StandInServers;

/**
 * The framework of a fresh app (the client's agent application and its micro application context) with this
 * part's MetaInfo registered, and the stand-in servers running.
 */
public final class ServiceFixture {

    private ServiceFixture() {
    }

    public static StandInServers servers() throws IOException {
        return StandInServers.start();
    }

    /** extra: more parts' MetaInfo to register (a test's own apps). */
    public static MicroApplicationContext framework(BaseMetaInfo... extra) throws IOException {
        StandInServers.start();
        Application app = bootedApp();
        LauncherApplicationAgent agent = new AlipayApplication(app, null);
        // The ids the agent's preInit sets up.
        DeviceInfo.createInstance(app);
        AppInfo.createInstance(app);
        DescriptionManager manager = DescriptionManager.createInstance(app);
        manager.add(new MetaInfo(), MetaInfo.class.getClassLoader());
        for (BaseMetaInfo metaInfo : extra) {
            manager.add(metaInfo, metaInfo.getClass().getClassLoader());
        }
        ((MicroApplicationContextImpl) agent.getMicroApplicationContext()).loadDescriptions(manager);
        return agent.getMicroApplicationContext();
    }

    /**
     * The application, once the manifest's one has created its own agent on its boot thread (which then waits for
     * the user's consent), so that an agent a test creates after this is the one in force.
     */
    public static Application bootedApp() {
        final LauncherApplication launcher = LauncherApplication.getInstance();
        try {
            await(() -> launcher == null || LauncherApplicationAgent.getInstance() != null
                    && LauncherApplicationAgent.getInstance().getApplicationContext() == launcher
                    && LauncherApplicationAgent.getInstance().getBundleContext() != null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the code with System.exit seen, not done: "exit <status>" when it exits, null when it returns. */
    public static String exitOf(Runnable code) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            code.run();
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** What the app's log files of the category (files/mdap/<process>_<category>) hold, flushed first. */
    public static String writtenLog(Application app, String category) throws IOException {
        LoggerFactory.getLogContext().flush(category, true);
        StringBuilder all = new StringBuilder();
        File[] files = new File(app.getFilesDir(), "mdap").listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && file.getName().endsWith(category)) {
                all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        return all.toString();
    }

    /** Waits up to 10 s for the condition. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
