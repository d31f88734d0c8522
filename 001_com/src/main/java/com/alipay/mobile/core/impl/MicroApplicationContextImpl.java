package com.alipay.mobile.core.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.alipay.mobile.aspect.FrameworkPointcutExecution;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.AppLoadException;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.Pipeline;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.MicroService;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.ExternalServiceManager;
import com.alipay.mobile.quinox.ActivityLifecycleCallback;
import com.alipay.mobile.quinox.BundleContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework of the client: keeps the descriptions the parts' MetaInfo registered and makes
 * from them, when first asked, the services (by interface name), the micro applications (by app
 * id), the local broadcast receivers (on their message codes) and the pipelines' valves. It
 * follows every Activity of the process for the top one and the count.
 */
public class MicroApplicationContextImpl implements MicroApplicationContext {

    private static final String TAG = "MicroApplicationContext";
    static final String POINTCUT_DO_START_APP = "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.doStartApp(String, String, Bundle)";
    static final String POINTCUT_EXIT = "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.exit()";
    static final String POINTCUT_START_ACTIVITY = "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.startActivity(MicroApplication, Intent)";
    /** Extra that tells an Activity which micro application started it. */
    public static final String EXTRA_APP_ID = "app_id";

    private final Application mApplication;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final Map<String, ApplicationDescription> mAppDescriptions = new HashMap<String, ApplicationDescription>();
    private final Map<String, ServiceDescription> mServiceDescriptions = new HashMap<String, ServiceDescription>();
    private final Map<String, Object> mServices = new HashMap<String, Object>();
    private final Map<String, PipelineImpl> mPipelines = new HashMap<String, PipelineImpl>();
    private final List<MicroApplication> mApps = new ArrayList<MicroApplication>();
    private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
    private String mEntry;
    private volatile boolean mDescriptionsLoaded;

    private WeakReference<Activity> mTopActivity;
    private Context mStartActivityContext;
    private ProgressDialog mProgressDialog;

    public MicroApplicationContextImpl(Application application) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
        ActivityLifecycleCallback.setBackgroundCallback(new ActivityAllStoppedCallback());
    }

    /** Takes what the parts' MetaInfo registered; receivers are registered on their codes at once. */
    public void loadDescriptions(DescriptionManager manager) {
        synchronized (this) {
            if (mDescriptionsLoaded) {
                return;
            }
            mDescriptionsLoaded = true;
            mEntry = manager.getEntry();
            for (ApplicationDescription d : manager.getApplications()) {
                mAppDescriptions.put(d.getAppId(), d);
                if (mEntry != null && mEntry.equals(d.getName())) {
                    mEntry = d.getAppId();
                }
            }
            for (ServiceDescription d : manager.getServices()) {
                mServiceDescriptions.put(d.getInterfaceClass(), d);
            }
            for (ValveDescription d : manager.getValves()) {
                pipeline(d.getPipelineName()).addValve(d);
            }
        }
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mApplication);
        for (BroadcastReceiverDescription d : manager.getBroadcastReceivers()) {
            String[] codes = d.getMsgCode();
            if (codes == null || codes.length == 0) {
                continue;
            }
            IntentFilter filter = new IntentFilter();
            for (String code : codes) {
                filter.addAction(code);
            }
            lbm.registerReceiver(new LazyReceiver(d), filter);
        }
        if ((mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            startDescriptionDebugger(manager);
        }
    }

    /** Debuggable builds: the debugger that checks the descriptions, by bundle, on its broadcasts. */
    private void startDescriptionDebugger(DescriptionManager manager) {
        Map<String, Map<String, ApplicationDescription>> apps = new HashMap<String, Map<String, ApplicationDescription>>();
        Map<String, Map<String, ServiceDescription>> services = new HashMap<String, Map<String, ServiceDescription>>();
        Map<String, List<BroadcastReceiverDescription>> receivers = new HashMap<String, List<BroadcastReceiverDescription>>();
        Map<String, List<ValveDescription>> valves = new HashMap<String, List<ValveDescription>>();
        for (ApplicationDescription d : manager.getApplications()) {
            bucket(apps, d, new HashMap<String, ApplicationDescription>()).put(d.getAppId(), d);
        }
        for (ServiceDescription d : manager.getServices()) {
            bucket(services, d, new HashMap<String, ServiceDescription>()).put(d.getInterfaceClass(), d);
        }
        for (BroadcastReceiverDescription d : manager.getBroadcastReceivers()) {
            bucket(receivers, d, new ArrayList<BroadcastReceiverDescription>()).add(d);
        }
        for (ValveDescription d : manager.getValves()) {
            bucket(valves, d, new ArrayList<ValveDescription>()).add(d);
        }
        new DescriptionDebugger(mApplication).init(apps, services, receivers, valves);
    }

    /** The map's entry for a description's bundle (its package where no bundle names the class). */
    private static <V> V bucket(Map<String, V> map, com.alipay.mobile.framework.MicroDescription d, V empty) {
        BundleContext bundleContext = LauncherApplicationAgent.getInstance() == null ? null
                : LauncherApplicationAgent.getInstance().getBundleContext();
        String bundle = bundleContext == null ? null : bundleContext.getBundleNameByComponent(d.getClassName());
        if (bundle == null) {
            bundle = String.valueOf(d.getClassName()).replaceAll("\\.[^.]*$", "");
        }
        V v = map.get(bundle);
        if (v == null) {
            v = empty;
            map.put(bundle, v);
        }
        return v;
    }

    /**
     * Lookups may come before the boot has read the MetaInfo (init): the descriptions are read
     * then, once.
     */
    private void ensureDescriptions() {
        if (mDescriptionsLoaded) {
            return;
        }
        com.alipay.mobile.framework.LauncherApplicationAgent agent = com.alipay.mobile.framework.LauncherApplicationAgent.getInstance();
        DescriptionManager manager = DescriptionManager.getInstance();
        if (agent != null && manager != null) {
            manager.load(agent.getBundleContext());
            loadDescriptions(manager);
        }
    }

    /** Creates the services that are not lazy. */
    public void createNonLazyServices() {
        List<ServiceDescription> list;
        synchronized (this) {
            list = new ArrayList<ServiceDescription>(mServiceDescriptions.values());
        }
        for (ServiceDescription d : list) {
            if (!d.isLazy()) {
                findServiceByInterface(d.getInterfaceClass());
            }
        }
    }

    private static Class<?> loadClass(com.alipay.mobile.framework.MicroDescription d) throws ClassNotFoundException {
        ClassLoader loader = d.getClassLoader() != null ? d.getClassLoader() : MicroApplicationContextImpl.class.getClassLoader();
        return Class.forName(d.getClassName(), true, loader);
    }

    @Override
    public Application getApplicationContext() {
        return mApplication;
    }

    // ---------------------------------------------------------------- services

    private Object createService(String interfaceName, boolean external) {
        ensureDescriptions();
        ServiceDescription d;
        synchronized (this) {
            Object service = mServices.get(interfaceName);
            if (service != null) {
                return service;
            }
            d = mServiceDescriptions.get(interfaceName);
        }
        if (d == null) {
            if (external && !ExternalServiceManager.class.getName().equals(interfaceName)) {
                ExternalServiceManager manager = findServiceByInterface(ExternalServiceManager.class.getName());
                if (manager != null) {
                    return manager.getExternalService(interfaceName);
                }
            }
            LoggerFactory.getTraceLogger().warn(TAG, "no service registered for " + interfaceName);
            return null;
        }
        synchronized (d) {
            synchronized (this) {
                Object service = mServices.get(interfaceName);
                if (service != null) {
                    return service;
                }
            }
            try {
                Object service = loadClass(d).newInstance();
                if (service instanceof MicroService) {
                    ((MicroService) service).attachContext(this);
                    ((MicroService) service).create(null);
                }
                synchronized (this) {
                    mServices.put(interfaceName, service);
                }
                LoggerFactory.getTraceLogger().info(TAG, "service created: " + d);
                return service;
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error(TAG, "create service " + d + " failed", t);
                return null;
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String interfaceName) {
        return (T) createService(interfaceName, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getExtServiceByInterface(String interfaceName) {
        return (T) createService(interfaceName, true);
    }

    @Override
    public void onDestroyContent(Object content) {
        synchronized (this) {
            mServices.values().remove(content);
            mApps.remove(content);
        }
    }

    // ---------------------------------------------------------------- applications

    @Override
    public void startApp(String sourceAppId, String targetAppId, Bundle params) {
        doStartApp(sourceAppId, targetAppId, params);
    }

    void doStartApp(String sourceAppId, String targetAppId, Bundle params) {
        Object[] args = new Object[]{sourceAppId, targetAppId, params};
        FrameworkPointcutExecution.onExecutionBefore(POINTCUT_DO_START_APP, this, args);
        LoggerFactory.getTraceLogger().info(TAG, "startApp(" + sourceAppId + " -> " + targetAppId + ")");
        ensureDescriptions();
        MicroApplication app = findAppById(targetAppId);
        if (app != null) {
            synchronized (this) {
                mApps.remove(app);
                mApps.add(app);
            }
            app.restart(params);
        } else {
            ApplicationDescription d;
            synchronized (this) {
                d = targetAppId == null ? null : mAppDescriptions.get(targetAppId);
            }
            if (d == null) {
                throw new AppLoadException("no application registered for appId=" + targetAppId);
            }
            try {
                app = (MicroApplication) loadClass(d).newInstance();
            } catch (Throwable t) {
                throw new AppLoadException("can't create application " + d, t);
            }
            app.setAppId(targetAppId);
            app.setSourceId(sourceAppId);
            app.attachContext(this);
            synchronized (this) {
                mApps.add(app);
            }
            app.create(params);
        }
        FrameworkPointcutExecution.onExecutionAfter(POINTCUT_DO_START_APP, this, args);
    }

    @Override
    public void startEntryApp(Bundle params) {
        ensureDescriptions();
        String entry;
        synchronized (this) {
            entry = mEntry;
        }
        startApp(null, entry, params);
    }

    @Override
    public void finishApp(String sourceAppId, String targetAppId, Bundle params) {
        MicroApplication app = findAppById(targetAppId);
        if (app != null) {
            app.destroy(params);
        }
    }

    @Override
    public synchronized MicroApplication findAppById(String appId) {
        for (int i = mApps.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mApps.get(i).getAppId(), appId)) {
                return mApps.get(i);
            }
        }
        return null;
    }

    @Override
    public synchronized MicroApplication findTopRunningApp() {
        return mApps.isEmpty() ? null : mApps.get(mApps.size() - 1);
    }

    /** Ends every running application. */
    @Override
    public void clearTopApps() {
        List<MicroApplication> apps;
        synchronized (this) {
            apps = new ArrayList<MicroApplication>(mApps);
        }
        for (int i = apps.size() - 1; i >= 0; i--) {
            try {
                apps.get(i).destroy(null);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn(TAG, t);
            }
        }
        synchronized (this) {
            mApps.clear();
        }
    }

    // ---------------------------------------------------------------- activities

    @Override
    public void setStartActivityContext(Context context) {
        mStartActivityContext = context;
    }

    @Override
    public void startActivity(MicroApplication app, Intent intent) {
        Pair<Boolean, Object> around = FrameworkPointcutExecution.onExecutionAround(POINTCUT_START_ACTIVITY, this, new Object[]{app, intent});
        if (around != null && Boolean.TRUE.equals(around.first)) {
            return;
        }
        if (app != null) {
            intent.putExtra(EXTRA_APP_ID, app.getAppId());
        }
        Context context = mStartActivityContext;
        mStartActivityContext = null;
        if (context == null) {
            Activity top = mTopActivity == null ? null : mTopActivity.get();
            context = top != null && !top.isFinishing() ? top : mApplication;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        WeakReference<Activity> top = mTopActivity;
        return top != null ? top : new WeakReference<Activity>(null);
    }

    @Override
    public void updateActivity(Activity activity) {
        mTopActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public int getActiveActivityCount() {
        synchronized (mActivities) {
            int n = 0;
            for (WeakReference<Activity> ref : mActivities) {
                if (ref.get() != null) {
                    n++;
                }
            }
            return n;
        }
    }

    private List<Activity> liveActivities() {
        List<Activity> list = new ArrayList<Activity>();
        synchronized (mActivities) {
            for (WeakReference<Activity> ref : mActivities) {
                if (ref.get() != null) {
                    list.add(ref.get());
                }
            }
        }
        return list;
    }

    @Override
    public boolean finishAllActivities(Activity except) {
        boolean any = false;
        for (Activity a : liveActivities()) {
            if (a != except && !a.isFinishing()) {
                a.finish();
                any = true;
            }
        }
        return any;
    }

    @Override
    public void background(Activity activity) {
        Activity a = activity;
        if (a == null && mTopActivity != null) {
            a = mTopActivity.get();
        }
        if (a != null) {
            a.moveTaskToBack(true);
        }
    }

    @Override
    public void exit() {
        FrameworkPointcutExecution.onExecutionBefore(POINTCUT_EXIT, this, new Object[0]);
        clearTopApps();
        finishAllActivities(null);
        clearState();
        FrameworkPointcutExecution.onExecutionAfter(POINTCUT_EXIT, this, new Object[0]);
    }

    /** Forgets the running applications and the top Activity. */
    @Override
    public void clearState() {
        synchronized (this) {
            mApps.clear();
        }
        mTopActivity = null;
    }

    // ---------------------------------------------------------------- pipelines

    private synchronized PipelineImpl pipeline(String name) {
        PipelineImpl p = mPipelines.get(name);
        if (p == null) {
            p = new PipelineImpl(name);
            mPipelines.put(name, p);
        }
        return p;
    }

    @Override
    public Pipeline getPipelineByName(String name) {
        return pipeline(name);
    }

    /**
     * Runs its valves (by weight, the higher first) and added tasks once, in order, on a thread of
     * its own named after each valve while it runs.
     */
    static final class PipelineImpl implements Pipeline {
        final String name;
        private final List<ValveDescription> valves = new ArrayList<ValveDescription>();
        private final List<Object[]> tasks = new ArrayList<Object[]>();
        private boolean started;

        PipelineImpl(String name) {
            this.name = name;
        }

        synchronized void addValve(ValveDescription d) {
            valves.add(d);
        }

        @Override
        public void addTask(Runnable task, String threadName) {
            synchronized (this) {
                if (!started) {
                    tasks.add(new Object[]{task, threadName});
                    return;
                }
            }
            run(Collections.<ValveDescription>emptyList(), Collections.singletonList(new Object[]{task, threadName}));
        }

        @Override
        public synchronized boolean isStarted() {
            return started;
        }

        @Override
        public void start() {
            final List<ValveDescription> v;
            final List<Object[]> t;
            synchronized (this) {
                if (started) {
                    return;
                }
                started = true;
                v = new ArrayList<ValveDescription>(valves);
                t = new ArrayList<Object[]>(tasks);
                tasks.clear();
            }
            Collections.sort(v, new Comparator<ValveDescription>() {
                @Override
                public int compare(ValveDescription a, ValveDescription b) {
                    return b.getWeight() - a.getWeight();
                }
            });
            LoggerFactory.getTraceLogger().info(TAG, "pipeline " + name + " start: " + v.size() + " valves, " + t.size() + " tasks");
            run(v, t);
        }

        private void run(final List<ValveDescription> v, final List<Object[]> t) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread self = Thread.currentThread();
                    for (ValveDescription d : v) {
                        try {
                            Object valve = loadClass(d).newInstance();
                            self.setName(d.getThreadName() == null ? name : d.getThreadName());
                            ((Runnable) valve).run();
                        } catch (Throwable e) {
                            LoggerFactory.getTraceLogger().warn(TAG, "valve " + d + " of " + name + " failed: " + e);
                        }
                    }
                    for (Object[] task : t) {
                        try {
                            self.setName(task[1] == null ? name : (String) task[1]);
                            ((Runnable) task[0]).run();
                        } catch (Throwable e) {
                            LoggerFactory.getTraceLogger().warn(TAG, "task " + task[1] + " of " + name + " failed: " + e);
                        }
                    }
                }
            }, name);
            thread.start();
        }
    }

    // ---------------------------------------------------------------- receivers

    /** Registered on a receiver's message codes; makes the receiver on its first message. */
    final class LazyReceiver extends BroadcastReceiver {
        private final BroadcastReceiverDescription description;
        private BroadcastReceiver receiver;
        private boolean failed;

        LazyReceiver(BroadcastReceiverDescription description) {
            this.description = description;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (receiver == null && !failed) {
                try {
                    receiver = (BroadcastReceiver) loadClass(description).newInstance();
                } catch (Throwable t) {
                    failed = true;
                    LoggerFactory.getTraceLogger().warn(TAG, "receiver " + description + " can't be made: " + t);
                }
            }
            if (receiver != null) {
                receiver.onReceive(context, intent);
            }
        }
    }

    // ---------------------------------------------------------------- common UI

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    private Context uiContext() {
        Activity top = mTopActivity == null ? null : mTopActivity.get();
        return top != null && !top.isFinishing() ? top : null;
    }

    @Override
    public void Toast(final String msg, final int duration) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mApplication, msg, duration).show();
            }
        });
    }

    @Override
    public void Alert(final String title, final String msg, final String positive, final DialogInterface.OnClickListener positiveListener,
                      final String negative, final DialogInterface.OnClickListener negativeListener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Context context = uiContext();
                if (context == null) {
                    LoggerFactory.getTraceLogger().warn(TAG, "Alert without an Activity: " + msg);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
                if (positive != null) {
                    builder.setPositiveButton(positive, positiveListener);
                }
                if (negative != null) {
                    builder.setNegativeButton(negative, negativeListener);
                }
                builder.show();
            }
        });
    }

    @Override
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true, null);
    }

    @Override
    public void showProgressDialog(final String msg, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Context context = uiContext();
                if (context == null) {
                    return;
                }
                dismiss();
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(msg);
                mProgressDialog.setCancelable(cancelable);
                mProgressDialog.setOnCancelListener(cancelListener);
                mProgressDialog.show();
            }
        });
    }

    private void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    public void dismissProgressDialog() {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    // ---------------------------------------------------------------- activity tracking

    /** Follows every Activity of the process: the resumed one is the top. */
    final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (mActivities) {
                mActivities.add(new WeakReference<Activity>(activity));
            }
            String appId = activity.getIntent() == null ? null : activity.getIntent().getStringExtra(EXTRA_APP_ID);
            MicroApplication app = appId == null ? null : findAppById(appId);
            if (app instanceof ActivityApplication) {
                ((ActivityApplication) app).pushActivity(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            updateActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (mActivities) {
                for (int i = mActivities.size() - 1; i >= 0; i--) {
                    Activity a = mActivities.get(i).get();
                    if (a == null || a == activity) {
                        mActivities.remove(i);
                    }
                }
            }
            if (mTopActivity != null && mTopActivity.get() == activity) {
                mTopActivity = null;
            }
            List<MicroApplication> apps;
            synchronized (MicroApplicationContextImpl.this) {
                apps = new ArrayList<MicroApplication>(mApps);
            }
            for (MicroApplication app : apps) {
                if (app instanceof ActivityApplication) {
                    ((ActivityApplication) app).removeActivity(activity);
                }
            }
        }
    }
}
