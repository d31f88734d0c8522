package com.alipay.mobile.framework;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.quinox.BundleContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Reads the MetaInfo of every part: for each bundle named in bundles.cfg, the class
 * "PACKAGE.MetaInfo" of each of its packages, loaded through the bundle's class loader. A part
 * without a MetaInfo, or whose MetaInfo can't be loaded, is logged and skipped.
 */
public class DescriptionManager {

    private static final String TAG = "DescriptionManager";
    private static DescriptionManager sInstance;

    private final Context mContext;
    private boolean mLoaded;
    private String mEntry;
    private final List<ApplicationDescription> mApplications = new ArrayList<ApplicationDescription>();
    private final List<ServiceDescription> mServices = new ArrayList<ServiceDescription>();
    private final List<BroadcastReceiverDescription> mReceivers = new ArrayList<BroadcastReceiverDescription>();
    private final List<ValveDescription> mValves = new ArrayList<ValveDescription>();

    private DescriptionManager(Context context) {
        mContext = context;
    }

    public static synchronized DescriptionManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DescriptionManager(context);
        }
        return sInstance;
    }

    public static DescriptionManager getInstance() {
        return sInstance;
    }

    /** Reads every part's MetaInfo once. */
    public synchronized void load(BundleContext bundleContext) {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        if (bundleContext == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "no bundle context: no MetaInfo read");
            return;
        }
        int count = 0;
        for (Object o : bundleContext.getAllBundleNames()) {
            count += readBundle(bundleContext, (String) o);
        }
        LoggerFactory.getTraceLogger().info(TAG, count + " MetaInfo read: " + mApplications.size() + " apps, " + mServices.size()
                + " services, " + mReceivers.size() + " receivers, " + mValves.size() + " valves, entry=" + mEntry);
    }

    /** Reads the MetaInfo of one bundle's packages; returns how many were read. */
    private int readBundle(BundleContext bundleContext, String bundleName) {
        int count = 0;
        Set<String> packages = bundleContext.findPackagesByBundleName(bundleName);
        if (packages == null) {
            return 0;
        }
        List<String> sorted = new ArrayList<String>(packages);
        Collections.sort(sorted);
        ClassLoader loader = null;
        try {
            loader = bundleContext.findClassLoaderByBundleName(bundleName);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, "no class loader for " + bundleName + ": " + t);
        }
        if (loader == null) {
            loader = DescriptionManager.class.getClassLoader();
        }
        for (String pkg : sorted) {
            String metaInfoName = pkg + ".MetaInfo";
            BaseMetaInfo metaInfo;
            try {
                Class<?> c = Class.forName(metaInfoName, true, loader);
                if (!BaseMetaInfo.class.isAssignableFrom(c)) {
                    continue;
                }
                metaInfo = (BaseMetaInfo) c.newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn(TAG, "MetaInfo " + metaInfoName + " of " + bundleName + " failed: " + t);
                continue;
            }
            add(metaInfo, loader);
            count++;
            LoggerFactory.getTraceLogger().info(TAG, "read " + metaInfoName + " (" + bundleName + ")");
        }
        return count;
    }

    /**
     * After a bundle update that took effect: drops the descriptions of the removed and updated
     * bundles' packages, then reads the updated bundles' MetaInfo again.
     */
    public synchronized void updateDescriptionsFromMetaInfoCfg(Collection<String> removed, Collection<String> updated, boolean effective) {
        BundleContext bundleContext = LauncherApplicationAgent.getInstance().getBundleContext();
        if (!effective || bundleContext == null) {
            return;
        }
        Set<String> packages = new HashSet<String>();
        for (Collection<String> names : Arrays.asList(removed, updated)) {
            for (String name : names) {
                Set<String> bundlePackages = bundleContext.findPackagesByBundleName(name);
                if (bundlePackages != null) {
                    packages.addAll(bundlePackages);
                }
            }
        }
        for (List<? extends MicroDescription> list : Arrays.asList(mApplications, mServices, mReceivers, mValves)) {
            for (Iterator<? extends MicroDescription> it = list.iterator(); it.hasNext(); ) {
                String className = it.next().getClassName();
                if (className != null && className.lastIndexOf('.') > 0
                        && packages.contains(className.substring(0, className.lastIndexOf('.')))) {
                    it.remove();
                }
            }
        }
        for (String name : updated) {
            readBundle(bundleContext, name);
        }
    }

    /** Takes the descriptions of one MetaInfo, their classes to be loaded by the given loader. */
    public synchronized void add(BaseMetaInfo metaInfo, ClassLoader loader) {
        if (metaInfo.getEntry() != null) {
            mEntry = metaInfo.getEntry();
        }
        for (ApplicationDescription d : metaInfo.getApplications()) {
            d.setClassLoader(loader);
            mApplications.add(d);
        }
        for (ServiceDescription d : metaInfo.getServices()) {
            d.setClassLoader(loader);
            mServices.add(d);
        }
        for (BroadcastReceiverDescription d : metaInfo.getBroadcastReceivers()) {
            d.setClassLoader(loader);
            mReceivers.add(d);
        }
        for (ValveDescription d : metaInfo.getValves()) {
            d.setClassLoader(loader);
            mValves.add(d);
        }
    }

    public synchronized String getEntry() {
        return mEntry;
    }

    public synchronized List<ApplicationDescription> getApplications() {
        return new ArrayList<ApplicationDescription>(mApplications);
    }

    public synchronized List<ServiceDescription> getServices() {
        return new ArrayList<ServiceDescription>(mServices);
    }

    public synchronized List<BroadcastReceiverDescription> getBroadcastReceivers() {
        return new ArrayList<BroadcastReceiverDescription>(mReceivers);
    }

    public synchronized List<ValveDescription> getValves() {
        return new ArrayList<ValveDescription>(mValves);
    }

    public synchronized Collection<MicroDescription> getAll() {
        List<MicroDescription> all = new ArrayList<MicroDescription>();
        all.addAll(mApplications);
        all.addAll(mServices);
        all.addAll(mReceivers);
        all.addAll(mValves);
        return all;
    }
}
