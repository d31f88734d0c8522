/*
 * Listens for two private broadcast actions and does the work for each on a new background thread.
 * The update action adds and removes bundles, then refreshes the description registry. The verify
 * action checks the four description maps passed to init: it initializes lazy bundles, logs every
 * entry, and warns where a bundle's laziness does not match what it declares. It also loads every
 * described class through its bundle's class loader and compares the maps with a metainfos.cfg
 * file on external storage. Results only go to TraceLogger; nothing is returned or thrown to the
 * sender.
 */
package com.alipay.mobile.core.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.util.MetaInfoOperator;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description调试器，用于验证描述文件的正确性
 */
public class DescriptionDebugger extends BroadcastReceiver implements Runnable {
    /**
     * Also used as the name of each worker thread started in onReceive.
     */
    private static final String TAG = DescriptionDebugger.class.getSimpleName();
    /**
     * The outer key is a bundle name, the same key later passed to findClassLoaderByBundleName.
     * init stores a reference to the caller's map, so verify reads its contents as they are at run
     * time.
     */
    private Map<String, Map<String, ApplicationDescription>> appDescriptions;
    private Map<String, Map<String, ServiceDescription>> serviceDescriptions;
    private Map<String, List<BroadcastReceiverDescription>> receiverDescriptions;
    private Map<String, List<ValveDescription>> valveDescriptions;    
    private Context context;
    /**
     * Written by onReceive on the receiving thread and read by run on the worker thread. Only the
     * most recent intent is kept.
     */
    private Intent receivedIntent;
    //在metainfos.cfg比对中跳过的类
    String[] resolveClass = new String[]{
        "com.alipay.mobile.pagerouter.c",
        "com.alipay.mobile.rome.pushservice.adapter.msg.b",
        "com.alipay.mobile.security.authcenter.b.a.l",
        "com.alipay.android.phone.businesscommon.advertisement.trigger.l",
        "com.alipay.mobile.security.b.a",
        "com.alipay.mobile.security.a.a",
        "com.alipay.mbxsgsg.c.c",
        "com.alipay.mobile.phonecashier.PhonecashierInitial",
        "com.alipay.android.phone.personalapp.favorite.app.FavoriteApp",
        "com.alipay.android.phone.home.user.app.MyInformationApp",
        "com.alipay.android.phone.discovery.envelope.app.EnvelopeApp",
        "com.alipay.mobile.beehive.poiselect.app.App",
        "com.alipay.android.resourcemanager.service.ResourceManageServiceImpl",
        "com.alipay.mobile.security.authcenter.service.AccountImportServiceImpl",
        "com.alipay.android.phone.discovery.o2ohome.service.O2oHomeServiceImpl",
        "com.alipay.mobile.beehive.service.app.InitTask",
        "com.alipay.mobile.egg.app.EggInitTask",
        "com.alipay.android.launcher.ShareValve",
        "com.alipay.android.phone.falcon.manager.FalconIdcardApp",
        "com.alipay.android.app.template.DynamicTemplateServiceImpl",
        "com.alipay.mobile.group.GroupServiceImpl",
        "com.alipay.mobile.about.service.UpdateBroadcastReceiver"
    };

    /**
     * Registration happens as soon as the object is built, so init has to be called before any
     * broadcast arrives; verify and listDescriptions dereference the four maps.
     */
    public DescriptionDebugger(Context context) {
        this.context = context;
        //注册endpoint
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alipay.mobile.framework.desc.verify");
        filter.addAction("com.alipay.mobile.framework.desc.update");
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older devices use the two-argument
        // overload. Not exporting keeps broadcasts from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this, filter);
        }
    }
    
    /**
     * 验证描述文件内容的正确性
     */
    private void verify() {
        TraceLogger.w(TAG, "verify");
        //load lazy bundle
        Map<String, ?> lazyBundles = LauncherApplicationAgent.getInstance().getLazyBundles();
        if (lazyBundles != null) {
            for (String key : lazyBundles.keySet()) {
                LauncherApplicationAgent.getInstance().getBundleContext().init(key);
            }
        }
        listDescriptions();
        
        //warn on wrong laziness usage
        if (lazyBundles != null) {
            for (String key : lazyBundles.keySet()) {
                List<ValveDescription> valveList = valveDescriptions.get(key);
                if (valveList != null) {
                    for (ValveDescription v : valveList) {
                        TraceLogger.w(TAG, "bundle containing ValveDescription can't be lazy, bundle="+key + ", class=" + v.getClassName());
                    }
                }
                List<BroadcastReceiverDescription> brList = receiverDescriptions.get(key);
                if (brList != null) {
                    for (BroadcastReceiverDescription br : brList) {
                        TraceLogger.w(TAG, "bundle containing BroadcastReceiverDescription can't be lazy, bundle="+key + ", class=" + br.getClassName());
                    }
                }
                Map<String, ServiceDescription> serviceMap = serviceDescriptions.get(key);
                if (serviceMap != null && serviceMap.values() != null) {
                    for (ServiceDescription s : serviceMap.values()) {
                        if (!s.isLazy()) {
                            TraceLogger.w(TAG, "bundle containing active ServiceDescription can't be lazy, bundle="+key + ", class=" + s.getClassName());
                        }
                    }
                }
            }
        }
        
        //warn on non-lazy bundles that have no active description
        Set<String> bundles = new HashSet<String>();
        bundles.addAll(appDescriptions.keySet());
        bundles.addAll(serviceDescriptions.keySet());
        bundles.addAll(receiverDescriptions.keySet());
        bundles.addAll(valveDescriptions.keySet());
        if (lazyBundles != null) {
            Set<String> lazyKeys = lazyBundles.keySet();
            bundles.removeAll(lazyKeys);
        }
        for (String bundle : bundles) {
            boolean activeDesc = false;
            Map<String, ServiceDescription> serviceMap = serviceDescriptions.get(bundle);
            if (serviceMap != null && serviceMap.values() != null) {
                for (ServiceDescription s : serviceMap.values()) {
                    if (!s.isLazy()) {
                        activeDesc = true;
                        break;
                    }
                }
            }
            // Application descriptions do not count as active. A receiver or valve key counts as
            // active even if its list is empty, because only null is tested.
            if (receiverDescriptions.get(bundle) == null && valveDescriptions.get(bundle) == null && !activeDesc) {
                TraceLogger.w(TAG, "bundle containing no active description can be lazy, bundle="+bundle);
            }
        }
        
        //verify classes
        for (String bundle : appDescriptions.keySet()) {
            Map<String, ApplicationDescription> descriptions = appDescriptions.get(bundle);
            if (descriptions != null) {
                verifyClasses(bundle, descriptions.values());
            }
        }
        for (String bundle : serviceDescriptions.keySet()) {
            Map<String, ServiceDescription> descriptions = serviceDescriptions.get(bundle);
            if (descriptions != null) {
                verifyClasses(bundle, descriptions.values());
            }
        }
        for (String bundle : valveDescriptions.keySet()) {
            verifyClasses(bundle, valveDescriptions.get(bundle));
        }
        for (String bundle : receiverDescriptions.keySet()) {
            verifyClasses(bundle, receiverDescriptions.get(bundle));
        }
        
        //diff with metainfos.cfg
        checkMetaInfoDiff();
    }
    
    /**
     * A missing file or a null parse result ends the check without logging. Each description in
     * each appId entry goes to the verifier for its runtime type. Types other than the four
     * handled here are ignored, and null entries are skipped.
     */
    private void checkMetaInfoDiff() {
        TraceLogger.w(TAG, "diff");
        File fileFolder = new File("/sdcard/metainfos.cfg");
        if (fileFolder.exists()) {
            MetaInfoOperator metaInfoOperator = new MetaInfoOperator();
            Map<String, List<MicroDescription>> metaInfoCfg = metaInfoOperator.readMetaInfoCfg(fileFolder);
            if (metaInfoCfg == null)
                return;
            Set<String> appIds = metaInfoCfg.keySet();
            for (String appId : appIds) {
                List<MicroDescription> descriptionList = metaInfoCfg.get(appId);
                for(MicroDescription description: descriptionList) {
                    if(description != null) {
                        // Class names listed in resolveClass are skipped. Arrays.asList makes a
                        // fixed-size list view and does a linear search over it for each
                        // description.
                        if (Arrays.asList(resolveClass).contains(description.getClassName())) {
                            TraceLogger.v(TAG, "resolveClass:"+description.getClassName());
                            continue;
                        }
                        if (description instanceof ApplicationDescription) {
                            verifyApp(appId, (ApplicationDescription)description);
                        }else if(description instanceof ServiceDescription) {
                            verifyService(appId, (ServiceDescription)description);        			
                        }else if(description instanceof ValveDescription) {
                            verifyValve(appId, (ValveDescription)description);      			
                        }else if(description instanceof BroadcastReceiverDescription) {
                            verifyReceiver(appId, (BroadcastReceiverDescription)description);        			    			
                        }
                    }                    
                }
            }
        }
    }

    /**
     * Finds the current description whose getAppId equals the configured one, within the bundle
     * map keyed by the config's appId. It logs an error if there is no match or if the engine type
     * differs; two null engine types count as equal.
     */
    private void verifyApp(String appId, ApplicationDescription description) {
        if (description != null && description.getAppId() != null) {
            Map<String, ApplicationDescription> descriptions = appDescriptions.get(appId);
            ApplicationDescription desc = null;
            if (descriptions != null) {
                for (ApplicationDescription d : descriptions.values()) {
                    if (description.getAppId().equals(d.getAppId())) {
                        desc = d;
                        break;
                    }
                }
            }
            if (desc == null) {
                TraceLogger.e(TAG, "app not found:"+ appId +":"+description);
                return;
            }
            if (!isSameValue(desc.getEngineType(), description.getEngineType())) {
                TraceLogger.e(TAG, "app engine type changed:"+ appId + description);
                TraceLogger.i(TAG, "now:" + desc);
                return;
            }
        }
    }

    /**
     * Matches on class name. The check passes when the current message codes include every
     * configured code. For example, current {A,B,C} against configured {A,B} passes, but
     * configured {A,D} is reported.
     */
    private void verifyReceiver(String appId, BroadcastReceiverDescription description) {
        if (description != null && description.getClassName() != null) {
            List<BroadcastReceiverDescription> descriptions = receiverDescriptions.get(appId);
            BroadcastReceiverDescription desc = null;
            if (descriptions != null) {
                for (BroadcastReceiverDescription d : descriptions) {
                    if (description.getClassName().equals(d.getClassName())) {
                        desc = d;
                        break;
                    }
                }
            }
            if (desc == null) {
                TraceLogger.e(TAG, "receiver not found:"+ appId +":"+description);
                return;
            }
            if (!Arrays.asList(desc.getMsgCode()).containsAll(Arrays.asList(description.getMsgCode()))) {
                TraceLogger.e(TAG, "receiver msgcodes changed:"+ appId +":"+description);
                TraceLogger.i(TAG, "now:" + desc);
                return;
            }
        }
    }

    /**
     * Matches on class name, then compares pipeline name and then weight. Because each mismatch
     * returns at once, only the first difference is logged.
     */
    private void verifyValve(String appId, ValveDescription description) {
        if (description != null && description.getClassName() != null) {
            List<ValveDescription> descriptions = valveDescriptions.get(appId);
            ValveDescription desc = null;
            if (descriptions != null) {
                for (ValveDescription d : descriptions) {
                    if (description.getClassName().equals(d.getClassName())) {
                        desc = d;
                        break;
                    }
                }
            }
            if (desc == null) {
                TraceLogger.e(TAG, "valve not found:"+ appId +":"+description);
                return;
            }
            if (!isSameValue(desc.getPipelineName(), description.getPipelineName())) {
                TraceLogger.e(TAG, "valve pipeline changed:"+ appId +":"+description);
                TraceLogger.i(TAG, "now:" + desc);
                return;
            }
            if (desc.getWeight() != description.getWeight()) {
                TraceLogger.e(TAG, "valve weight changed:"+ appId +":"+description);
                TraceLogger.i(TAG, "now:" + desc);
                return;
            }
        }
    }

    /**
     * Services match on interface class rather than implementation class, then the lazy flags are
     * compared.
     */
    private void verifyService(String appId, ServiceDescription description) {
        if (description != null && description.getInterfaceClass() != null) {
            Map<String, ServiceDescription> descriptions = serviceDescriptions.get(appId);
            ServiceDescription desc = null;
            if (descriptions != null) {
                for (ServiceDescription d : descriptions.values()) {
                    if (description.getInterfaceClass().equals(d.getInterfaceClass())) {
                        desc = d;
                        break;
                    }
                }
            }
            if (desc == null) {
                TraceLogger.e(TAG, "service not found:"+ appId +":"+description);
                return;
            }
            // This condition is true exactly when the two lazy flags differ, whichever way round.
            if ((!desc.isLazy() && description.isLazy()) || (desc.isLazy() && !description.isLazy())) {
                TraceLogger.e(TAG, "service lazy changed:"+ appId +":"+description);
                TraceLogger.i(TAG, "now:" + desc);
                return;
            }
        }
    }
    
    /**
     * Any description without a class loader gets the bundle's loader from QuinoxAgent, looked up
     * by appId and stored on the description so later calls reuse it. The class is then loaded by
     * name. The outer catch logs any exception from the lookup or from loadClass as a verify
     * failure for that class.
     */
    private static void verifyClasses(String appId, Collection<? extends MicroDescription> descriptions) {
        if (descriptions != null) {
            for (MicroDescription description : descriptions) {
                try {
                    // If an earlier run already set the loader, the QuinoxAgent lookup is not
                    // repeated.
                    ClassLoader cl = description != null ? description.getClassLoader() : null;
                    if (description != null && cl == null) {
                        try {
                            ClassLoader classLoader = QuinoxAgent.getInstance().findClassLoaderByBundleName(appId);
                            if (classLoader != null) {
                                description.setClassLoader(classLoader);
                            } else {
                                TraceLogger.e(TAG, "classloader not found for:"+appId);
                            }
                        } catch (Exception e) {
                            TraceLogger.e(TAG, e);
                        }
                    }
                    description.getClassLoader().loadClass(description.getClassName());
                } catch (Exception e) {
                    TraceLogger.e(TAG, appId + ":verify fail, description not found for:" + description.getClassName());
                }
            }
        }
    }
    
    /**
     * Returns true when both strings are null or when they are equal. For example, (null, null)
     * gives true, ("x", "x") gives true, and (null, "x") gives false.
     */
    private static boolean isSameValue(String str1, String str2) {
        return (str1 == null && str2 == null) || 
                (str1 != null && str1.equals(str2)) ||
                (str2 != null && str2.equals(str1));
    }
    
    /**
     * The four maps are only stored here; all reading happens later, when a verify broadcast is
     * handled.
     */
    public void init(Map<String, Map<String, ApplicationDescription>> appDescriptions,
            Map<String, Map<String, ServiceDescription>> serviceDescriptions,
            Map<String, List<BroadcastReceiverDescription>> receiverDescriptions,
            Map<String, List<ValveDescription>> valveDescriptions) {
        this.appDescriptions = appDescriptions;
        this.serviceDescriptions = serviceDescriptions;
        this.receiverDescriptions = receiverDescriptions;
        this.valveDescriptions = valveDescriptions;
    }

    @Override
    public void onReceive(Context context, Intent intent) {        
        // This has to be stored before the thread starts, because run takes the action and extras
        // from this field.
        receivedIntent = intent;
        // Every broadcast starts its own thread, so the work stays off the thread that delivers
        // onReceive.
        new Thread(this, TAG).start();
    }

    @Override
    public void run() {
        // Actions other than update and verify do nothing.
        String action = receivedIntent.getAction();
        if ("com.alipay.mobile.framework.desc.update".equals(action)) {
            Intent intent = receivedIntent;
            TraceLogger.w(TAG, "update");
            List<String> add = new ArrayList<String>();
            // Each of the extras "add" and "remove" becomes a list holding exactly one element. If
            // the extras or the key are missing, that element is an empty string, so neither list
            // is ever empty.
            add.add(intent.getExtras() != null ? intent.getExtras().getString("add", "") : "");
            List<String> remove = new ArrayList<String>();
            remove.add(intent.getExtras() != null ? intent.getExtras().getString("remove", "") : "");
            Set<String> updatedBundles = new HashSet<String>();
            try {
                // updateBundles fills updatedBundles and returns the effective flag. Both are then
                // passed to DescriptionManager together with the same remove list.
                boolean effective = QuinoxAgent.getInstance().updateBundles(add, remove, updatedBundles);
                DescriptionManager.getInstance().updateDescriptionsFromMetaInfoCfg(remove, updatedBundles, effective);
                TraceLogger.i(TAG, "updateBundles:"+add+",effective="+effective);
            } catch (Throwable e) {
                TraceLogger.e(TAG, "updateBundles fail", e);
            }
        } else if ("com.alipay.mobile.framework.desc.verify".equals(action)) {
            verify();
        }
    }
    
    /**
     * Logs each bundle key from all four maps at info level and its descriptions at verbose level.
     * A bundle that appears in several maps is logged once per map.
     */
    protected void listDescriptions() {
        for (String s : appDescriptions.keySet()) {
            TraceLogger.i(TAG, "====" + s);
            TraceLogger.v(TAG, "===>" + appDescriptions.get(s));
        }
        for (String s : serviceDescriptions.keySet()) {
            TraceLogger.i(TAG, "====" + s);
            TraceLogger.v(TAG, "===>" + serviceDescriptions.get(s));
        }
        for (String s : receiverDescriptions.keySet()) {
            TraceLogger.i(TAG, "====" + s);
            TraceLogger.v(TAG, "===>" + receiverDescriptions.get(s));
        }
        for (String s : valveDescriptions.keySet()) {
            TraceLogger.i(TAG, "====" + s);
            TraceLogger.v(TAG, "===>" + valveDescriptions.get(s));
        }
    }
}
