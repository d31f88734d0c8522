/*
 * Runs the launcher activity's startup and then hosts the tab launcher fragment, reaching both the
 * launch router and the fragment only through reflection. preInit resets the startup flags,
 * chooses between the full welcome splash and a skipped preview, and starts a thread that waits on
 * the startup safeguard latch before showing the user tip dialog or checking storage permission.
 * postInit runs postInitImpl at once, or defers it to the first window focus or a one second
 * timer; postInitImpl creates the router and calls its entry. launchTabLauncher puts the fragment
 * into the launcher holder, and key, back, focus and intent events are then forwarded to it. The
 * static originHasStartup and schemeHasStartup flags outlive activity instances; onDestroy may
 * clear the first.
 */
package com.alipay.mobile.quinox.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.alipay.android.phone.mobilecommon.dynamicrelease.HotPatchUtils;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.android.tablauncher.R;
import com.alipay.mobile.aspect.FrameworkPointcutExecution;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherActivityAgent;
import com.alipay.mobile.quinox.startup.StartupSafeguard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlipayLauncherActivityAgent extends LauncherActivityAgent {

    public static final String TAG                = "AliLaunchActAgent";
    public static final int    STATUS_BAR_BLUE = 0xFF1B82D2;
    public static final int    STATUS_BAR_TRANSPARENT = 0x40000000;

    /**
     * Static, so it is shared by every agent instance in the process. launchTabLauncher clears it
     * first and sets it only after its commit. onDestroy of a non-scheme launch clears it and uses
     * its old value to decide whether the next launch is treated as cold.
     */
    public static AtomicBoolean mTabLauncherLaunched = new AtomicBoolean(false);

    /**
     * Static, so the dynamic release trigger in preInit succeeds at most once per process. A
     * throwing trigger leaves it true, and the next preInit retries.
     */
    private static boolean      mTrigHotPatch      = true;
    
    /**
     * The router object from createLaunchRouter. It stays null until that runs, and every call on
     * it goes through reflection by method name.
     */
    Object                      mLaunchRouter;
    private WelcomeSplasher     mWelcomeSplasher;
    FragmentActivity                   mActivity;
    /**
     * Set in onDestroy before super.onDestroy. launchTabLauncher reads it under the same lock, so
     * a tab launcher request that arrives late is dropped.
     */
    private boolean             mIsDestroyed       = false;
    /**
     * Read from the "directly" extra of a scheme launch in preInit. postInitImpl uses it to clear
     * the micro application context state and passes it to the router's entry call.
     */
    private boolean             mIsSchemeDirectly;
    /**
     * Elapsed realtime taken in preInit. onDestroy sends the difference to the router and skips
     * this while it is still 0.
     */
    private long                startTime;
    /**
     * Static and registered on the application context, so one receiver outlives each activity and
     * is registered once per process.
     */
    private static BroadcastReceiver sLockScreenReceiver;
    /**
     * When true, getResources and getAssets answer from the tab launcher bundle instead of the
     * activity's own resources.
     */
    public AtomicBoolean        mTabLauncherAttached = new AtomicBoolean(false);

    /**
     * True while postInitImpl is deferred. The one second timer and the first focus gain both
     * check it, and both run on the main thread; the first to run clears it, so postInitImpl runs
     * once.
     */
    boolean                     doPostInitImplOnWindowFocusChanged  = false;
    /**
     * Set true after the router entry of a non-scheme launch and never set on the scheme path.
     * preInit then skips the preview, and onDestroy may reset it.
     */
    private static boolean      originHasStartup   = false;
    /**
     * Set true after the router entry of a scheme launch. The entry call receives its negation, so
     * only scheme launches before the first completed one pass true.
     */
    private static boolean      schemeHasStartup   = false;

    public static final String TAG_CHANNEL_PACKAGE = "ChannelPackage";
    public static final String TAG_CHECK_PERMISSION = "CheckPermission";

    /**
     * Created either early by bootFinish or on demand by launchTabLauncher, and the second reuses
     * the first. While it is null, forwarded events fall through to the base agent.
     */
    private Fragment            mTabLauncherFragment = null;

    /**
     * Calls the router's doStartEntry(boolean, boolean). The second argument is true until a
     * scheme launch has finished its entry, because postInitImpl sets schemeHasStartup only after
     * this returns.
     */
    static void doStartEntry(Object router, boolean directScheme) {
        LoggerFactory.getTraceLogger().info(TAG, "doStartEntry(router=" + router + ", directScheme=" + directScheme + ")");
        try {
            Method method = router.getClass().getMethod("doStartEntry", new Class[] { Boolean.TYPE, Boolean.TYPE });
            method.setAccessible(true);
            method.invoke(router, directScheme, !schemeHasStartup);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
            LoggerFactory.getLogContext().flush("applog", true);
            // Runtime failures and failures thrown by the entry method itself are rethrown, wrapped;
            // other checked reflection failures such as a missing method are logged and flushed,
            // and startup continues without the entry call.
            if (e instanceof RuntimeException || e instanceof InvocationTargetException) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Double-checked creation guarded by the class monitor, because the tip thread started in
     * preInit can reach this before postInitImpl does on the main thread. The router class is
     * loaded from the application class loader and built with the activity and this agent. A
     * failure is logged, the log is flushed and the exception is rethrown, so startup stops
     * instead of going on without a router.
     */
    final void createLaunchRouter(Activity paramActivity) {
        if (this.mLaunchRouter == null){
            synchronized (AlipayLauncherActivityAgent.class){
                if (this.mLaunchRouter == null){
                    try {
                        this.mLaunchRouter = paramActivity.getApplication().getClassLoader().loadClass("com.alipay.mobile.commonbiz.biz.LaunchRouter").getConstructor(new Class[] { Activity.class, AlipayLauncherActivityAgent.class }).newInstance(new Object[] { paramActivity, this });
                    } catch (Exception localException) {
                        LoggerFactory.getTraceLogger().warn(TAG, localException);
                        LoggerFactory.getLogContext().flush("applog", true);
                        throw new RuntimeException(localException);
                    }
                }
            }
        }
    }

    /**
     * Called from onActivityResult for result code 912. Any reflective failure, including a null
     * router, is logged, flushed and rethrown.
     */
    static void doStartMain(Object router) {
        try {
            Method localMethod = router.getClass().getMethod("startMain", new Class[0]);
            localMethod.setAccessible(true);
            localMethod.invoke(router, new Object[0]);
            return;
        } catch (Exception localException) {
            LoggerFactory.getTraceLogger().warn(TAG, localException);
            LoggerFactory.getLogContext().flush("applog", true);
            throw new RuntimeException(localException);
        }
    }

    /**
     * Any failure, including a missing method or a null router, gives false, and then no
     * first-deploy image is shown.
     */
    static boolean isFirstDeploy(Object router) {
        try {
            Method localMethod = router.getClass().getMethod("isFirstDeploy", new Class[0]);
            localMethod.setAccessible(true);
            return ((Boolean) localMethod.invoke(router, new Object[0])).booleanValue();
        } catch (Exception localException) {
            return false;
        }
    }

    /**
     * Sends the activity lifetime in milliseconds from onDestroy. Any failure, including a null
     * router when postInit never ran, is ignored.
     */
    static void attackTimeSend(Object router, long timeChunk) {
        try {
            Method attack_time_method = router.getClass().getMethod("attackTimeSend", new Class[]{Long.TYPE});
            attack_time_method.setAccessible(true);
            attack_time_method.invoke(router, timeChunk);
        } catch (Exception localException) {
        }
    }

    /**
     * Registers mActivity with the framework's activity collection singleton. getInstance is
     * static, so it is invoked with a null receiver. Any failure is ignored, and startup goes on
     * without the record.
     */
    private void recordActivity() {

        try {
            ClassLoader mApplicationCL = mMicroApplicationContext.getClass().getClassLoader();
            Class<?> mActivityCollectionsCls = mApplicationCL.loadClass("com.alipay.mobile.framework.app.ui.ActivityCollections");

            java.lang.reflect.Method mActivityCollectionsMethod = mActivityCollectionsCls.getMethod("getInstance");
            mActivityCollectionsMethod.setAccessible(true);

            Object mActivityCollectionsObject = mActivityCollectionsMethod.invoke(null);

            java.lang.reflect.Method mRecordActivityMethod = mActivityCollectionsCls.getMethod("recordActivity", new Class[] { Activity.class });
            mRecordActivityMethod.setAccessible(true);
            mRecordActivityMethod.invoke(mActivityCollectionsObject, new Object[] { this.mActivity });

        } catch (Exception e) {
        }

    }

    /**
     * Acts only when the platform status_bar_height dimension resolves to a positive height and
     * the API level is 21 or higher. The content is then laid out under the status bar, which is
     * painted with STATUS_BAR_TRANSPARENT. Exceptions from the window calls are swallowed.
     */
    private void setStatusBarAlpha(Activity activity) {
        if (activity != null) {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = -1;
            if (resourceId > 0) {
                height = activity.getResources().getDimensionPixelSize(resourceId);
            }
            if (height > 0) {
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        Window window = activity.getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(STATUS_BAR_TRANSPARENT);
                    } catch (Exception e) {
                        String buildVersion = "setStatusBarAlpha Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT;
                    }
                }
            }
        }
    }

    /**
     * Runs on the tip thread after the startup latch opens. When the channel package wants the tip
     * shown and confirmed, the router's dialog is posted to the UI thread. Otherwise the router's
     * checkPermission is called on this background thread. Failures on either path are only
     * logged.
     */
    final void showUserTipDialog(Activity activity) {
        if (ChannelPackage.isShowUserTip(activity) && ChannelPackage.needUserConfirm(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        createLaunchRouter(activity);
                        Method showUserTipDialog = mLaunchRouter.getClass().getMethod("showUserTipDialog", new Class[] { Activity.class });
                        showUserTipDialog.setAccessible(true);
                        showUserTipDialog.invoke(mLaunchRouter, activity);
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().warn(TAG, e);
                    }
                }
            });

		} else {
            try {

                createLaunchRouter(activity);
                Method doStartEntry = mLaunchRouter.getClass().getMethod("checkPermission", new Class[] {});
                doStartEntry.setAccessible(true);
                doStartEntry.invoke(mLaunchRouter);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().warn(TAG, e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        String logString = "onRequestPermissionsResult requestCode = " + requestCode;
        for (int i = 0; i < permissions.length; i++) {
            logString += "  grantResults[" + i + "] = " + grantResults[0];
        }
        final boolean isDeniedForever;
        // bit 0: storage permission denied
        int deniedBits = 0;
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            deniedBits |= 1;
            // After a denial, a false rationale flag means the system will no longer show the
            // request, so the confirm button must send the user to settings.
            isDeniedForever = !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            isDeniedForever = false;
        }
        // The binary string round trip gives back deniedBits unchanged; for example 1 becomes "1"
        // and parses back to 1. Case 1 picks the storage title and message, and any other value
        // leaves both empty.
        if(0 != Integer.valueOf(Integer.toBinaryString(deniedBits), 2)){
            Resources resources = activity.getApplication().getResources();
            String title = "";
            String message = "";
            switch (Integer.valueOf(Integer.toBinaryString(deniedBits), 2)) {
                case 1:
                    title       = resources.getString(R.string.get_storage_permission_title);
                    message     = resources.getString(R.string.get_storage_permission_msg);
                    break;
                default:
                    break;
            }
            String rightBtn = resources.getString(R.string.confirm_btn_permission);
            // When the denial is permanent, the confirm button opens settings and the message
            // gains the settings path on a new line.
            if (isDeniedForever) {
                rightBtn = resources.getString(R.string.confirm_btn_go_setting);
                message += "\n";
                message += resources.getString(R.string.setting_path);
            }
            // The dialog is built on mActivity with strings from the application resources.
            // setCancelable(false) means it closes only through one of its two buttons.
            AlertDialog dialog = new AlertDialog.Builder(mActivity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(resources.getString(R.string.cancel_btn_permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only request code 0, which checkPermission uses, is handled. Any
                            // other code just dismisses the dialog.
                            switch (requestCode) {
                                case 0:
                                    // Cancel checks again, because the permission may have been
                                    // granted in the meantime. If it is still denied, the activity
                                    // is finished and the process ends. If granted, startup is
                                    // released as on the granted path.
                                    if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                        activity.finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(10);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("WRITE_EXTERNAL_STORAGE", true);
                                        intent.setAction("com.eg.android.AlipayGphone.permission.storage.ACTION");
                                        activity.sendBroadcast(intent);
                                        LoggerFactory.getTraceLogger().info(TAG, "has storage permission sendBroadcast ");
                                        final Application mApplication = activity.getApplication();
                                        // notifyAll must hold the Application monitor. It wakes
                                        // any thread blocked in wait on that object.
                                        synchronized (mApplication) {
                                            mApplication.notifyAll();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }
                    }).
                            setPositiveButton(rightBtn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (requestCode) {
                                        case 0:
                                            // On a permanent denial, the app details settings
                                            // screen is opened in a new task and the process ends.
                                            // Otherwise the permission is requested again, which
                                            // brings this callback back.
                                            if (isDeniedForever) {
                                                Intent intent = new Intent();
                                                final int version = Build.VERSION.SDK_INT;
                                                // The settings action is used only from API level 9.
                                                if (version >= 9) {
                                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                    intent.setData(Uri.fromParts("package", "com.eg.android.AlipayGphone", null));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    mActivity.startActivity(intent);
                                                }
                                                mActivity.finish();
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                                System.exit(10);
                                            } else {
                                                checkPermission();
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            }).setCancelable(false).create();

            dialog.show();
        }else {
            Intent intent = new Intent();
            intent.putExtra("WRITE_EXTERNAL_STORAGE", true);
            intent.setAction("com.eg.android.AlipayGphone.permission.storage.ACTION");
            activity.sendBroadcast(intent);
            LoggerFactory.getTraceLogger().info(TAG, "has storage permission sendBroadcast ");
            // Only this granted path refreshes the device id; the cancel button's granted branch
            // does not.
            DeviceInfo.getInstance().refreashUtDid();
            final Application mApplication = activity.getApplication();
            synchronized (mApplication) {
                mApplication.notifyAll();
            }
        }
    }

    /**
     * Adds the permission to the list only if it is not yet granted.
     */
    private boolean addPermission(List<String> permissonList, String permission) {
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissonList.add(permission);
        }
        return true;
    }

    /**
     * If storage is not granted, requests it with code 0, and the answer arrives in
     * onRequestPermissionsResult. If it is already granted, wakes the threads waiting on the
     * Application monitor right away.
     */
    public void checkPermission() {
        if (ContextCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            List<String> permissionStrings = new ArrayList<String>();
            if (ContextCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                addPermission(permissionStrings, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
            String[] permissions = new String[permissionStrings.size()];
            for (int i = 0; i < permissionStrings.size(); i++) {
                permissions[i] = permissionStrings.get(i);
            }
            ActivityCompat.requestPermissions(mActivity, permissions, 0);
        } else {
            final Application mApplication = mActivity.getApplication();
            synchronized (mApplication) {
                mApplication.notifyAll();
            }
        }
    }

    /**
     * A scheme launch runs postInitImpl at once. A non-scheme cold start with the
     * "performance_startup_alive" preference set defers it to the first focus gain or a one second
     * timer, unless the locale helper disabled the welcome or the launch came from the scheme
     * activity. Every other case runs it at once. The locale helper switch is reset only on the
     * non-scheme path.
     */
    @Override
    public void postInit(Activity activity) {
        // Raises the priority of the calling thread for the startup work that follows.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        if (LaunchUtil.isSchemeLaunch(activity)) {
            postInitImpl(activity);
        } else {
            boolean alive = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getBoolean("performance_startup_alive", false);
            if (!originHasStartup && alive && !LaunchUtil.sDisableWelcomeFromLocaleHelper && !LaunchUtil.isLaunchFromSchemeActivity(mActivity)) {
                doPostInitImplOnWindowFocusChanged  = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (doPostInitImplOnWindowFocusChanged) {
                            postInitImpl(mActivity);
                            doPostInitImplOnWindowFocusChanged = false;
                        }
                    }
                }, 1000L);
            } else {
                postInitImpl(activity);
            }
	    LaunchUtil.sDisableWelcomeFromLocaleHelper = false;
        }
    }

    /**
     * Raises the welcome progress to at least 90, records the activity, creates the router and
     * hands it to the splasher. It then shows the first-deploy image if needed and calls the
     * router entry. The startup flag is set only after the entry returns, so an entry that throws
     * leaves the launch counted as cold.
     */
    final void postInitImpl(Activity activity) {
        try {
            if (mWelcomeSplasher.isLoadingShowed) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressBar progressBar = (ProgressBar) activity.findViewById(ResUtils.getResId(activity, "id", "welcomeLoadingProgressBar"));
                        if (progressBar != null) {
                            // The progress is only raised, never lowered; for example 40 becomes
                            // 90, and 95 stays 95.
                            if (progressBar.getProgress() < 90) {
                                progressBar.setProgress(90);
                            }
                        }
                    }
                });
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }

        this.recordActivity();

        createLaunchRouter(activity);
        mWelcomeSplasher.setLaunchRouter(mLaunchRouter);
        if(LaunchUtil.isSchemeLaunch(mActivity)){
            // A scheme launch shows the first-deploy image only when neither kind of launch has
            // started yet in this process.
            if(AlipayLauncherActivityAgent.isFirstDeploy(mLaunchRouter) && !schemeHasStartup && !originHasStartup){
                mWelcomeSplasher.showFirstDeployImage();
            }
        }else{
            if (AlipayLauncherActivityAgent.isFirstDeploy(mLaunchRouter) && !originHasStartup) {
                mWelcomeSplasher.showFirstDeployImage();
            }
        }
        LoggerFactory.getTraceLogger().info(TAG, "doStartEntry() from AlipayLauncherActivityAgent (vs WelcomeSplasher)");
        if(mIsSchemeDirectly){
            // A direct scheme launch clears the micro application context state before the entry
            // call.
            AlipayApplication.getInstance().getMicroApplicationContext().clearState();
        }
        AlipayLauncherActivityAgent.doStartEntry(mLaunchRouter, mIsSchemeDirectly);
        if (LaunchUtil.isSchemeLaunch(mActivity)) {
            schemeHasStartup = true;
        } else {
            originHasStartup = true;
        }
    }

    /**
     * Prefers the class loader that the fragment's own getClassLoader returns. A null result, a
     * failure or the absence of the fragment falls back to the base agent's loader.
     */
    @Override
    public ClassLoader getClassLoader() {
        if (mTabLauncherFragment != null) {
            try {
                Method m = mTabLauncherFragment.getClass().getMethod("getClassLoader", new Class[0]);
                m.setAccessible(true);
                ClassLoader cl = (ClassLoader) m.invoke(mTabLauncherFragment, new Object[0]);
                if (cl != null)
                    return cl;
            } catch (Exception localException) {
                return super.getClassLoader();
            }
        }
        return super.getClassLoader();
    }

    Resources mTabLauncherResources = null;
    @Override
    public Resources getResources() {
        // While the fragment is attached, the bundle resources are fetched lazily on first use and
        // cached in mTabLauncherResources.
        if (mTabLauncherAttached.get()) {
            if (mTabLauncherResources == null) {
                getTabLauncherResources();
            }
            return mTabLauncherResources;
        }
        return super.getResources();
    }
    @Override
    public AssetManager getAssets() {
        // Uses the assets of the bundle resources only when they are present; otherwise falls back
        // to the base agent's assets.
        if (mTabLauncherAttached.get()) {
            if (mTabLauncherResources == null) {
                getTabLauncherResources();
            }
            if (mTabLauncherResources != null) {
                return mTabLauncherResources.getAssets();
            }
        }
        return super.getAssets();
    }

    /**
     * Double-checked under this agent's monitor. The application's bundle context is asked for the
     * resources of the tab launcher bundle. getDeclaredMethod finds only methods declared on that
     * exact runtime class, not inherited ones. Any failure is logged, flushed and rethrown.
     */
    private void getTabLauncherResources() {
        synchronized (this) {
            if (mTabLauncherResources == null) {
                LoggerFactory.getTraceLogger().info(TAG, "getTabLauncherResources start");
                try {
                    Application application = mActivity.getApplication();
                    Method m_getBundleContext = application.getClass().getDeclaredMethod("getBundleContext", new Class[0]);
                    m_getBundleContext.setAccessible(true);
                    Object BundleContext = m_getBundleContext.invoke(application, new Object[0]);
                    Method m_getResourcesByBundle = BundleContext.getClass().getDeclaredMethod("getResourcesByBundle", new Class[] { String.class });
                    m_getResourcesByBundle.setAccessible(true);
                    mTabLauncherResources = (Resources) m_getResourcesByBundle.invoke(BundleContext, new Object[] { "android-phone-businesscommon-tablauncher" });
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn(TAG, e);
                    LoggerFactory.getLogContext().flush("applog", true);
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Forwards to the fragment's preLoadView. It does nothing before the fragment exists, and
     * failures are only logged.
     */
    public void preLoad(Activity activity) {
        if (mTabLauncherFragment == null) {
            return;
        }
        try {
            Method mPreLoadView = mTabLauncherFragment.getClass().getMethod("preLoadView", new Class[]{Activity.class});
            mPreLoadView.setAccessible(true);
            mPreLoadView.invoke(mTabLauncherFragment, new Object[]{activity});
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
    }
    
    public void setFragmentAttached(boolean isAttached) {
        this.mTabLauncherAttached.set(isAttached);
        LoggerFactory.getTraceLogger().info(TAG, "setFragmentAttached:" + isAttached);
    }

    /**
     * For a non-scheme launch without a fragment yet, creates the fragment early, binds this agent
     * to it and lets it preload against the activity. launchTabLauncher later reuses that
     * instance. Failures are only logged, so the launch goes on without the early fragment.
     */
    public void bootFinish(Activity activity) {
        if (mTabLauncherFragment != null) {
            return;
        }

        if (LaunchUtil.isSchemeLaunch(activity)) {
            return;
        }
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        try {
            ClassLoader mApplicationCL = mMicroApplicationContext.getClass().getClassLoader();
            Class<?> mTabLauncherFragmentClass = mApplicationCL.loadClass("com.alipay.android.launcher.TabLauncherFragment");
            mTabLauncherFragment = (Fragment) mTabLauncherFragmentClass.newInstance();
            java.lang.reflect.Method mSetActivityAgent = mTabLauncherFragment.getClass().getMethod("setActivityAgent", new Class[] { Object.class });
            mSetActivityAgent.setAccessible(true);
            mSetActivityAgent.invoke(mTabLauncherFragment, new Object[] { this });

            java.lang.reflect.Method mPreLoadMethod = mTabLauncherFragment.getClass().getMethod("preLoad", new Class[]{Activity.class});
            mPreLoadMethod.setAccessible(true);
            mPreLoadMethod.invoke(mTabLauncherFragment, new Object[] { activity });
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
    }

    @Override
    public void preInit(final Activity activity) {
        if (LaunchUtil.isSchemeLaunch(activity)) {
            // A scheme launch records the cashier scheme launch time.
            LaunchUtil.recordCashierSchemeLaunchTime(0, null);
        }
        StartupConstants.mOnPauseFlag    = false;
        StartupConstants.mStartupFlag    = true;
        StartupConstants.mTabLauncherCallLogin = false;
        StartupConstants.mUILaunchWithAD    = false;
        if(sLockScreenReceiver == null){
            sLockScreenReceiver = new LockScreenReceiver();
            IntentFilter lockScreenFilter = new IntentFilter();
            lockScreenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            activity.getApplicationContext().registerReceiver(sLockScreenReceiver, lockScreenFilter);
        }
        super.preInit(activity);
        startTime = SystemClock.elapsedRealtime();
        (new Thread("show_user_tip_dialog"){
            @Override
            public void run() {
                try {
                    // The tip thread waits on the startup safeguard latch before it touches the
                    // router. If anything throws, including an interrupt, the waiters on the
                    // Application monitor are still woken, so they are not left blocked.
                    StartupSafeguard.getInstance().getCountDownLatch().await();
                    showUserTipDialog(activity);
                } catch (Throwable e) {
                    final Application mApplication = activity.getApplication();
                    synchronized (mApplication) {
                        mApplication.notifyAll();
                    }
                }
            }}).start();
        mActivity           = (FragmentActivity) activity;

        setStatusBarAlpha(activity);

        mWelcomeSplasher    = new WelcomeSplasher(activity);
        
        WelcomeHider.setWelcomeFinished(activity, false);
        WelcomeHider.setTabLauncherReady(activity, false);
        
        mIsSchemeDirectly   = false;
        if (LaunchUtil.isSchemeLaunch(mActivity)) {
            Bundle localBundle = mActivity.getIntent() == null ? null : mActivity.getIntent().getExtras();
            if(localBundle != null) {
                mIsSchemeDirectly = localBundle.getBoolean("directly");
            }
            LoggerFactory.getTraceLogger().warn(TAG, "directly=" + mIsSchemeDirectly);
            if (mIsSchemeDirectly) {
                boolean isFromDesktop = false;
                if(localBundle!=null) {
                    isFromDesktop = localBundle.getBoolean("fromDesktop");
                }
                if(isFromDesktop && !schemeHasStartup && !originHasStartup){
                    
                }else {
                    // hide the splash unless cold-started from the desktop.
                    View welcomeView = mActivity.findViewById(ResUtils.getResId(activity, "id", "welcome_page"));
                    welcomeView.setVisibility(View.INVISIBLE);
                }
            } else if (!schemeHasStartup && !originHasStartup) {
                mWelcomeSplasher.startWelcome();
            } else {
                mWelcomeSplasher.skipPreview();
                if (originHasStartup) {
                    StartupConstants.mStartupFlag = false;
                }
            }
        } else {
            // A non-scheme launch starts the full welcome only on a cold start that the locale
            // helper did not disable. Every other case skips the preview and clears the startup
            // flag.
            if (!originHasStartup && !LaunchUtil.sDisableWelcomeFromLocaleHelper) {
                mWelcomeSplasher.startWelcome();
            } else {
                mWelcomeSplasher.skipPreview();
                StartupConstants.mStartupFlag = false;
            }
        }
        
        // Starts native crash tracing and triggers the dynamic release check with the startup
        // timing. The static switch is cleared only when both calls succeed.
        if (mTrigHotPatch) {
            try {
                LoggerFactory.getLogContext().traceNativeCrash(null, null, true);
                HotPatchUtils.trigDynamicRelease(mActivity, true, true, StartTiming.WHEN_START);
                mTrigHotPatch = false;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn(TAG, e);
            }
        }
        // launched from the scheme activity: cancel the startup time counting
        if (LaunchUtil.isLaunchFromSchemeActivity(mActivity)){
            LaunchUtil.cancelStartupTimeCounting(mActivity);
        }
    }

    /**
     * Runs under this agent's monitor. The launched flag is cleared first, so it reads true only
     * after a successful commit, and a destroyed agent returns at once. The back stack is emptied
     * before the fragment is put into the launcher holder. Any failure is logged, flushed and
     * rethrown.
     */
    public void launchTabLauncher(Bundle bundle) {
        synchronized (this) {
            mTabLauncherLaunched.set(false);
            if (mIsDestroyed) {
                LoggerFactory.getTraceLogger().warn(TAG, "Activity already destroyed, don't do launchTabLauncher any more.");
                return;
            }
            FragmentManager manager = mActivity.getSupportFragmentManager();
            try {
                int cnt = manager.getBackStackEntryCount();
                for (int i = 0; i < cnt; i++) {
                    // Pops immediately, so the stack is empty before the replace. The committed
                    // fragment then leaves exactly one entry, and needCallTabLauncherBackEvent
                    // reads that as case 1.
                    manager.popBackStackImmediate();
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().warn(TAG, e);
            }
            FragmentTransaction ft = manager.beginTransaction();
            try {
                if (mTabLauncherFragment == null){
                    ClassLoader mApplicationCL = mMicroApplicationContext.getClass().getClassLoader();
                    Class<?> mTabLauncherFragmentClass = mApplicationCL.loadClass("com.alipay.android.launcher.TabLauncherFragment");
                    mTabLauncherFragment = (Fragment)mTabLauncherFragmentClass.newInstance();
                }
                mTabLauncherFragment.setArguments(bundle);
                Method m = mTabLauncherFragment.getClass().getMethod("setActivityAgent", new Class[] { Object.class });
                m.setAccessible(true);
                m.invoke(mTabLauncherFragment, new Object[] { this });
                ft.replace(ResUtils.getResId(mActivity, "id", "launcher_holder"), mTabLauncherFragment);
                ft.addToBackStack(null);
                // Commits with state loss allowed, so a call made after the activity saved its
                // state still commits instead of throwing.
                ft.commitAllowingStateLoss();
                mTabLauncherLaunched.set(true);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().warn(TAG, e);
                LoggerFactory.getLogContext().flush("applog", true);
                throw new RuntimeException(e);
            }
        }
    }

    public static boolean isTabLauncherLaunched() {
        return mTabLauncherLaunched.get();
    }

    /**
     * Forwards the intent only to a fragment that is not being removed and, from API level 13, is
     * not detached. Forwarding failures are ignored, and the base agent always gets the intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (mTabLauncherFragment != null) {
            if (!mTabLauncherFragment.isRemoving()) {
                if (Build.VERSION.SDK_INT >= 13 && mTabLauncherFragment.isDetached()) {
                } else {
                    try {
                        Method m = mTabLauncherFragment.getClass().getMethod("onNewIntent", new Class[] { Intent.class });
                        m.setAccessible(true);
                        m.invoke(mTabLauncherFragment, new Object[] { intent });
                    } catch (Exception localException) {
                    }
                }
            }
        }

        super.onNewIntent(intent);
    }

    /**
     * Forwards the leave hint to the fragment when one exists. Forwarding failures are ignored.
     */
    @Override
    public void onUserLeaveHint() {
        if (mTabLauncherFragment != null) {
            try {
                Method m = mTabLauncherFragment.getClass().getMethod("onUserLeaveHint", new Class[0]);
                m.setAccessible(true);
                m.invoke(mTabLauncherFragment, new Object[0]);
            } catch (Exception localException) {
            }
        }
    }

    /**
     * A focus gain runs a deferred postInitImpl and clears the deferral flag, so the one second
     * timer then does nothing. The focus change is also forwarded to any fragment.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (doPostInitImplOnWindowFocusChanged && hasFocus) {
            postInitImpl(mActivity);
            doPostInitImplOnWindowFocusChanged  = false;
        }
        if (mTabLauncherFragment != null) {
            try {
                Method m = mTabLauncherFragment.getClass().getMethod("onWindowFocusChanged", new Class[] { Boolean.TYPE });
                m.setAccessible(true);
                m.invoke(mTabLauncherFragment, new Object[] { Boolean.valueOf(hasFocus) });
            } catch (Exception localException) {
            }
        }
    }

    /**
     * Returns 0 when there is no resumed fragment or its activity is missing or has no back stack
     * entries. It returns 1 when exactly one entry exists, the tab launcher itself, and 2 when
     * more fragments are stacked above it.
     */
    private int needCallTabLauncherBackEvent() {
        if ((mTabLauncherFragment != null) && (mTabLauncherFragment.isResumed())) {
            android.support.v4.app.FragmentActivity activity = mTabLauncherFragment.getActivity();
            if ((activity != null) && (activity.getSupportFragmentManager().getBackStackEntryCount() > 1)) {
                return 2;
            } else if ((activity != null) && (activity.getSupportFragmentManager().getBackStackEntryCount() == 1)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 912 makes the router run its main start. Every result is still passed to the
        // base agent.
        if (resultCode == 912) {
            doStartMain(mLaunchRouter);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the touch dispatch to the framework pointcut hooks before, around and after,
        // under the base fragment activity's dispatch signature.
        FrameworkPointcutExecution.onExecutionBefore("boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchTouchEvent(MotionEvent)", this, new Object[] { event });

        Pair $listenerResult = FrameworkPointcutExecution.onExecutionAround("boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchTouchEvent(MotionEvent)", this, new Object[] { event });
        if ($listenerResult != null) {
            ((Boolean) $listenerResult.first).booleanValue();
        }

        boolean $dispatchResult = false;

        FrameworkPointcutExecution.onExecutionAfter("boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchTouchEvent(MotionEvent)", this, new Object[] { event });

        return $dispatchResult;
    }

    /**
     * Case 1 lets the fragment's onKeyDown decide and returns its answer when that is non-null; a
     * null answer or a failure falls through. Case 2 and scheme launches go to the base agent.
     * Otherwise the back key moves the task to the background instead of finishing it. For
     * example, back on the bare tab launcher with a null fragment answer returns true after moving
     * the task back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int i = needCallTabLauncherBackEvent();
        Boolean b = null;
        if (i == 1) {
            try {
                LoggerFactory.getTraceLogger().info(TAG, "onKeyDown-1");
                java.lang.reflect.Method handleBackEventMethod = mTabLauncherFragment.getClass().getMethod("onKeyDown", new Class[] { int.class, KeyEvent.class });
                    handleBackEventMethod.setAccessible(true);
                    b = (Boolean) handleBackEventMethod.invoke(mTabLauncherFragment, new Object[]{keyCode, event});
                    if (b != null) {
                        return b.booleanValue();
                    }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn(TAG, e);
            }
        } else if (i == 2) {
            LoggerFactory.getTraceLogger().info(TAG, "onKeyDown-2");
            return super.onKeyDown(keyCode, event);
        }
        if(LaunchUtil.isSchemeLaunch(mActivity)){
            LoggerFactory.getTraceLogger().info(TAG, "onKeyDown-3");
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoggerFactory.getTraceLogger().info(TAG, "onKeyDown-4");
            mActivity.moveTaskToBack(true);
            return true;
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "onKeyDown-5");
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Case 1 returns the fragment's Boolean answer, and a non-Boolean answer or a failure gives
     * false. Case 0 on a non-scheme launch moves the task back and returns true. Case 2 and scheme
     * launches return false.
     */
    @Override
    public boolean onBackPressed() {
        int i = needCallTabLauncherBackEvent();
        if(i == 1){
            try{
                LoggerFactory.getTraceLogger().info(TAG, "onBackPressed-1");
                java.lang.reflect.Method m = mTabLauncherFragment.getClass().getMethod("onBackPressed", new Class[0]);
                m.setAccessible(true);
                Object backedByTabLauncher = m.invoke(mTabLauncherFragment, new Object[0]);
                if ((backedByTabLauncher instanceof Boolean)) {
                    return ((Boolean) backedByTabLauncher).booleanValue();
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().warn(TAG, e);
            }
        } else if(i == 0){
            if(LaunchUtil.isSchemeLaunch(mActivity)){
                LoggerFactory.getTraceLogger().info(TAG, "onBackPressed-2");
            }else{
                LoggerFactory.getTraceLogger().info(TAG, "onBackPressed-3");
                mActivity.moveTaskToBack(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Only non-scheme launches mark the pause. They stop the startup time counting unless the tab
     * launcher asked for login, which lets the counting span the login screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (!LaunchUtil.isSchemeLaunch(mActivity)) {
            StartupConstants.mOnPauseFlag = true;
            if (!StartupConstants.mTabLauncherCallLogin) {
                LaunchUtil.cancelStartupTimeCounting(mActivity);
            }
        }
    }
    
    /**
     * Sends the lifetime to the router and destroys the splasher. It unregisters the router's
     * login receiver, where a failure, including a null router, is only logged. It then marks the
     * agent destroyed before the base teardown.
     */
    @Override
    public void onDestroy() {
        
    	if (startTime != 0) {
            long costTime = SystemClock.elapsedRealtime() - startTime;
            attackTimeSend(mLaunchRouter, costTime);
        }
        
		if (mWelcomeSplasher != null) {
			mWelcomeSplasher.destroy();
		}
        
        try {
            java.lang.reflect.Method getAppMethod = mLaunchRouter.getClass().getMethod("unregisterLoginReceiver", new Class[0]);
            getAppMethod.setAccessible(true);
            getAppMethod.invoke(mLaunchRouter, new Object[0]);
        } catch (Exception localException) {
            LoggerFactory.getTraceLogger().warn(TAG, localException);
        }

        mIsDestroyed = true;
        super.onDestroy();
        // For a non-scheme launch, clears the launched flag and tab launcher readiness.
        // originHasStartup is reset when no activities remain active or the tab launcher was never
        // committed. For example, an activity destroyed before launchTabLauncher committed makes
        // the next preInit start the full welcome again.
        if (!LaunchUtil.isSchemeLaunch(mActivity)) {
            boolean bTabLauncherLaunched = mTabLauncherLaunched.get();
            mTabLauncherLaunched.set(false);

            WelcomeHider.setTabLauncherReady(mActivity, false);

            java.lang.reflect.Method getActiveActivityCountMethod;
            try{
                getActiveActivityCountMethod = mMicroApplicationContext.getClass()
                        .getMethod("getActiveActivityCount", new Class[0]);
                getActiveActivityCountMethod.setAccessible(true);
                int activeActivityCount = ((Integer) getActiveActivityCountMethod.invoke(mMicroApplicationContext, new Object[0])).intValue();
                if (activeActivityCount <= 0) {
                    originHasStartup = false;
                }
                if (!bTabLauncherLaunched) {
                    originHasStartup = false;
                }
            } catch (Throwable e){
                LoggerFactory.getTraceLogger().warn(TAG, e);
            }

        }
    }
}
