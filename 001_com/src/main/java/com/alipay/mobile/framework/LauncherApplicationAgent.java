package com.alipay.mobile.framework;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.quinox.BundleContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The client application the host (quinox LauncherApplication) creates from the manifest's
 * meta-data "agent.application" and drives through the boot: preInit, init (read every part's
 * MetaInfo), postLoad, loadServices, restoreState, postInit. It is the Application's context
 * for the parts and holds the MicroApplicationContext.
 */
public class LauncherApplicationAgent extends ContextWrapper {

    private static final String TAG = "LauncherApplicationAgent";
    public static final String PIPELINE_FRAMEWORK_INITED = "com.alipay.mobile.framework.INITED";

    /** May take an uncaught exception before the default handling; true when it handled it. */
    public interface ExceptionHandlerAgent {
        boolean uncaughtException(Thread thread, Throwable ex);
    }

    private static LauncherApplicationAgent sInstance;

    protected final Application mContext;
    protected MicroApplicationContext mMicroApplicationContext;
    private final BundleContext mBundleContext;
    private FrameworkExceptionHandler mExceptionHandler;

    public LauncherApplicationAgent(Application application, Object bundleContext) {
        super(application);
        mContext = application;
        mBundleContext = (BundleContext) bundleContext;
        mMicroApplicationContext = new MicroApplicationContextImpl(application);
        DescriptionManager.createInstance(application);
        sInstance = this;
    }

    public static LauncherApplicationAgent getInstance() {
        return sInstance;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return mMicroApplicationContext;
    }

    @Override
    public Application getApplicationContext() {
        return mContext;
    }

    public BundleContext getBundleContext() {
        return mBundleContext;
    }

    /** The bundles loaded in the background (init level 11110000), by name. */
    public Map<String, Boolean> getLazyBundles() {
        Map<String, Boolean> lazy = new HashMap<String, Boolean>();
        if (mBundleContext != null) {
            for (Object name : mBundleContext.getAllBundleNames()) {
                if (mBundleContext.isLazyBundleByBundleName((String) name)) {
                    lazy.put((String) name, Boolean.TRUE);
                }
            }
        }
        return lazy;
    }

    public void setExceptionHandlerAgent(ExceptionHandlerAgent agent) {
        if (mExceptionHandler != null) {
            mExceptionHandler.setAgent(agent);
        }
    }

    /** Installs the framework's uncaught-exception handler in front of the host's. */
    public void preInit() {
        mExceptionHandler = new FrameworkExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
    }

    /** Reads every part's MetaInfo and registers its applications, services, receivers and valves. */
    public void init() {
        DescriptionManager manager = DescriptionManager.getInstance();
        manager.load(mBundleContext);
        ((MicroApplicationContextImpl) mMicroApplicationContext).loadDescriptions(manager);
    }

    public void postLoad() {
        LoggerFactory.getTraceLogger().info(TAG, "postLoad: " + DescriptionManager.getInstance().getAll().size() + " descriptions");
    }

    /** Creates the services that are not lazy. */
    public void loadServices() {
        ((MicroApplicationContextImpl) mMicroApplicationContext).createNonLazyServices();
    }

    public void restoreState(boolean resume) {
        LoggerFactory.getTraceLogger().info(TAG, "restoreState(resume=" + resume + ")");
    }

    /** The framework is up: the pipeline "framework inited" runs. */
    public void postInit() {
        mMicroApplicationContext.getPipelineByName(PIPELINE_FRAMEWORK_INITED).start();
    }

    public void recover() {
        LoggerFactory.getTraceLogger().info(TAG, "recover");
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
