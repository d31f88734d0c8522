/*
 * Hosts an agent object whose class name comes from LauncherApplication, and forwards this
 * activity's lifecycle, input and results to it by reflection. onCreate loads the agent and calls
 * its preInit. If boot has already finished it runs doPostInit at once; otherwise it registers
 * this activity and mBootObserver as listeners, and their callbacks finish the job later. Once
 * mEntry or mBootEntry is set, getResources, getAssets and getTheme switch from the host's
 * resources to whatever the agent returns. StartupSafeguard flags are raised in attachBaseContext
 * and put back to their earlier values if the activity quits before boot completes or rejects its
 * launch.
 */
package com.alipay.mobile.quinox;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alipay.mobile.quinox.startup.AnomalousRestartProcessor;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class LauncherActivity extends FragmentActivity implements Observer {
    /**
     * Created in onCreate from the class named by getAgentActivity. Most forwarding methods call
     * getClass() on it without a null check, so while it is null the resulting exception is
     * swallowed by their catch blocks and only the super call takes effect.
     */
    Object mAgentTarget;

    LauncherApplication mLauncherApplication;

    /**
     * Values of the StartupSafeguard flags as they were before attachBaseContext overwrote both
     * with true; finish() and the invalid-launch path in onCreate use them to clear only flags
     * that were not already set.
     */
    private boolean mPendingBeforeCreate = false;
    private boolean mCrashBeforeCreate = false;

    private static final String TAG = "LauncherActivity";

    /**
     * getResources method of the agent, cached in onCreate; if caching failed, getResources looks
     * the method up again on every call without storing it.
     */
    Method mGetResourcesMethod = null;

    /**
     * Theme built from mThemeResource; getTheme rebuilds it whenever getResources starts returning
     * a different Resources object.
     */
    private Resources.Theme mTheme;
    private Resources mThemeResource;
    /**
     * Last id passed to setTheme, applied to every theme getTheme builds; stays 0 if setTheme was
     * never called.
     */
    private int mThemeRes;

    /**
     * mEntry is set as soon as doPostInit starts, mBootEntry only after the agent's bootFinish
     * returns without throwing; either one routes resource lookups to the agent. mBootFinish
     * records that boot completed, so finish() leaves the startup flags alone.
     */
    private volatile boolean mEntry;
    private volatile boolean mBootEntry;
    private volatile boolean mBootFinish;

    /**
     * bootfinish runs only when both of the notified flags below are true, and bootfinishDone
     * keeps it to one run; all three are touched only on the UI thread.
     */
    private boolean bootfinishDone = false;
    boolean bootfinishNotified = false;
    boolean windowfocusNotifed = false;

    @Override
    public void update(Observable observable, Object arg) {
        // Called when LauncherApplication notifies the listeners registered in onCreate, possibly
        // off the UI thread; doPostInit itself moves the real work onto the UI thread.
        mBootFinish = true;
        TraceLogger.d(TAG, "LauncherActivity.update().doPostInit()");
        doPostInit();
    }

    /**
     * Hops to the UI thread so that this flag and windowfocusNotifed are read and written on the
     * same thread as onWindowFocusChanged. Whichever of the two events arrives second triggers
     * bootfinish.
     */
    private final Observer mBootObserver = new Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bootfinishNotified = true;
                    if (windowfocusNotifed && bootfinishNotified) {
                        bootfinish();
                    }

                }
            });
        }
    };

    private void doPostInit() {
        // Makes doPostInit run once even if both onCreate and update reach it. mEntry is set
        // before the runnable is posted, so getResources switches to the agent right away, before
        // postInit runs.
        if (mEntry) {
            return;
        }
        mEntry = true;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Fetches the micro application context from the application's target and
                    // hands it to the agent; any reflection failure skips the rest of this block
                    // but postInit still runs.
                    Object appObj = mLauncherApplication.getTarget();
                    Method getMicroApplicationContextMethod = appObj.getClass().getMethod("getMicroApplicationContext");
                    Object microApplicationContext = getMicroApplicationContextMethod.invoke(appObj);

                    Method attachMicroApplicationContextMethod = mAgentTarget.getClass().getMethod("attachMicroApplicationContext", Object.class);
                    attachMicroApplicationContextMethod.setAccessible(true);
                    attachMicroApplicationContextMethod.invoke(mAgentTarget, microApplicationContext);

                    // If the context's top-activity weak reference is empty, cleared or not an
                    // Activity, this activity is registered as the current one through
                    // updateActivity.
                    Method getTopActivityMethod = microApplicationContext.getClass().getDeclaredMethod("getTopActivity");
                    Object ref = getTopActivityMethod.invoke(microApplicationContext);
                    Activity topActivty = null;
                    Object referent;
                    if (ref instanceof WeakReference && (referent = ((WeakReference<?>) ref).get()) instanceof Activity) {
                        topActivty = (Activity) referent;
                    }
                    if (topActivty == null) {
                        Method updateActivityMethod = microApplicationContext.getClass().getDeclaredMethod("updateActivity", Activity.class);
                        updateActivityMethod.invoke(microApplicationContext, LauncherActivity.this);
                    }

                } catch (Exception exception) {
                }
                TraceLogger.d(TAG, "LauncherActivity.postInit(): boot finish, go to start entry app.");
                postInit();
            }
        });
    }

    /**
     * Resolves a layout name to its id in this package, e.g. "main" becomes
     * "<package>:layout/main"; getIdentifier returns 0 when no such layout exists.
     */
    private int getLayoutId(String layout) {
        return getResources().getIdentifier(getPackageName() + ":layout/" + layout, null, null);
    }

    /**
     * Tries in turn the LauncherApplication's old resources, then the package manager's resources
     * for this package, then the system resources; returns null only if all three fail. It can be
     * reached before onCreate, so it looks up the application instance itself.
     */
    private Resources getOriginalResources() {
        Resources originalResources = null;

        if (mLauncherApplication == null) {
            mLauncherApplication = LauncherApplication.getInstance();
        }

        if (mLauncherApplication != null) {
            originalResources = mLauncherApplication.getOldResources();
        }

        if (originalResources == null) {
            try {
                originalResources = getPackageManager().getResourcesForApplication(getPackageName());
            } catch (Throwable e) {
                TraceLogger.w(TAG, e);
            }
        }

        if (originalResources == null) {
            try {
                originalResources = Resources.getSystem();
            } catch (Throwable e) {
                TraceLogger.w(TAG, e);
            }
        }

        return originalResources;
    }

    /**
     * A launch is rejected only when this activity is not the root of its task and the intent is
     * missing, or has no data and either no extras or only the "profile" extra. For example, a
     * non-root launch with no data and extras {"profile"} is rejected, while the same intent at
     * task root is accepted.
     */
    private boolean invalidStartup() {
        Intent i = getIntent();
        if (!this.isTaskRoot()) {
            // LauncherActivity不是TaskRoot，而且不存在intent，或者既没有data，也没有extras，肯定是非法启动
            if (i == null) {
                return true;
            } else if (i.getData() == null && (i.getExtras() == null || isProfileLaunch(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean isProfileLaunch(Intent intent) {

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                // Counts as a profile launch only if "profile" is the sole extra; any second key
                // makes it false.
                if (keys != null && keys.size() == 1 && keys.contains("profile")) {
                    TraceLogger.i(TAG,"isProfileLaunch is true");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes saved fragment state for both the support and the platform fragment managers; this
     * has to run before super.onCreate, since that call is where fragments are restored from the
     * bundle.
     */
    private void removeFragments(Bundle savedState) {
        if (savedState != null) {
            // support lib  (v4)
            savedState.remove("android:support:fragments");
            // android.app
            savedState.remove("android:fragments");
        }

    }

    /**
     * 清理启动标志
     */
    final void removeStartUpFlag() {
        // Removes the "performance_startup" timestamp written in onCreate and sets the
        // version-specific key, e.g. "<versionName>_startup", to false. If reading the package
        // info fails, it returns before the tag file is deleted.
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            String appVersion = packageInfo.versionName;
            String startup_version = appVersion + "_startup";
            sharedPreferences.edit().remove("performance_startup").putBoolean(startup_version, false).apply();
        } catch (Throwable ignore) {
            return;
        }

        try {
            // Deletes the tag file that onCreate recreates on each valid launch.
            File tagfile = new File(getFilesDir(), "process_start_tag");
            if (tagfile.exists()) {
                tagfile.delete();
            }
        } catch (Throwable ignore) {}
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // Keeps the earlier flag values, then sets both flags to true. They are cleared again only
        // through the restore paths in finish() and onCreate, and only when they were false
        // beforehand.
        StartupSafeguard safeguard = StartupSafeguard.getInstance();
        mPendingBeforeCreate = safeguard.isStartupPending();
        mCrashBeforeCreate = safeguard.isStartupCrash();
        safeguard.setStartupPending(true);
        safeguard.setStartupCrash(true);
        StartupSafeguard.mLauncherActivated = true;

        // The agent is normally created later, in onCreate, so this call runs only if the field
        // was already set.
        if (mAgentTarget != null) {
            try {
                ReflectUtil.invokeMethod(mAgentTarget, "attachBaseContext");
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Attaches the micro application context to the agent again, then calls its bootFinish and
     * preLoad in that order. mBootEntry is set only if bootFinish did not throw, and a failure
     * there skips preLoad.
     */
    void bootfinish() {
        if (bootfinishDone) {
            return;
        }
        bootfinishDone = true;
        if (mAgentTarget != null) {
            try {
                TraceLogger.d(TAG, "bootfinish.update()");
            } catch (Exception exception) {
                return;
            }
            try {
                Object appObj = mLauncherApplication.getTarget();
                Method getMicroApplicationContextMethod = appObj.getClass().getMethod("getMicroApplicationContext");
                Object microApplicationContext = getMicroApplicationContextMethod.invoke(appObj);

                Method attachMicroApplicationContextMethod = mAgentTarget.getClass().getMethod("attachMicroApplicationContext", Object.class);
                attachMicroApplicationContextMethod.setAccessible(true);
                attachMicroApplicationContextMethod.invoke(mAgentTarget, microApplicationContext);
            } catch (Exception exception) {
            }
            try {
                Method bootFinishMethod = mAgentTarget.getClass().getMethod("bootFinish", Activity.class);
                bootFinishMethod.setAccessible(true);
                bootFinishMethod.invoke(mAgentTarget, this);
                mBootEntry = true;

                Method preLoadMethod = mAgentTarget.getClass().getMethod("preLoad", Activity.class);
                preLoadMethod.setAccessible(true);
                preLoadMethod.invoke(mAgentTarget, this);
            } catch (Exception exception) {
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The agent sees the event first; a true result stops it from reaching super. A null
        // result or any exception counts as unhandled, and if super throws the method returns
        // false.
        boolean handleByAgent = false;
        try {
            Method dispatchTouchEventMethod = mAgentTarget.getClass().getMethod("dispatchTouchEvent", MotionEvent.class);
            dispatchTouchEventMethod.setAccessible(true);
            Boolean retVal = (Boolean) dispatchTouchEventMethod.invoke(mAgentTarget, ev);
            if (retVal != null) {
                handleByAgent = retVal;
            }
        } catch (Throwable e) {
        }
        if (!handleByAgent) {
            try {
                handleByAgent = super.dispatchTouchEvent(ev);
            } catch (Throwable e) {
            }
        }
        return handleByAgent;
    }

    @Override
    public void finish() {
        // Both listeners are removed first so a late boot notification cannot reach a finishing
        // activity. If boot never completed, the startup flags raised in attachBaseContext are
        // reset, but only those that were false before.
        if (mLauncherApplication != null) {
            mLauncherApplication.removeListener(this);
            mLauncherApplication.removeBootListener(mBootObserver);

            if (!mBootFinish) {
                TraceLogger.i(TAG, "finish() but not BootFinish");
                if (!mPendingBeforeCreate) {
                    StartupSafeguard.getInstance().setStartupPending(false);
                }
                if (!mCrashBeforeCreate) {
                    StartupSafeguard.getInstance().setStartupCrash(false);
                }
            }
        }

        super.finish();

        try {
            // The agent's finish runs after super.finish.
            Method finishMethod = mAgentTarget.getClass().getMethod("finish");
            finishMethod.setAccessible(true);
            finishMethod.invoke(mAgentTarget);
        } catch (Throwable e) {
        }
    }

    @Override
    public AssetManager getAssets() {
        // Before entry the host's assets are used. After entry the agent's are returned, and the
        // application context's assets are used if the call throws or returns null.
        if (mEntry || mBootEntry) {
            AssetManager assets = null;
            try {
                Method getAssetsMethod = mAgentTarget.getClass().getMethod("getAssets");
                getAssetsMethod.setAccessible(true);
                assets = (AssetManager) getAssetsMethod.invoke(mAgentTarget);
            } catch (Exception exception) {
                assets= getApplicationContext().getAssets();
            }
            if (assets != null) {
                return assets;
            }
            return getApplicationContext().getAssets();
        } else {
            return super.getAssets();
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        // When mAgentTarget is null, as at the loadClass call in onCreate, super's loader is used;
        // afterwards the agent's loader wins whenever it is non-null.
        if (mAgentTarget != null) {
            try {
                Method getClassLoaderMethod = mAgentTarget.getClass().getMethod("getClassLoader");
                getClassLoaderMethod.setAccessible(true);
                ClassLoader cl = (ClassLoader) getClassLoaderMethod.invoke(mAgentTarget);
                if (cl != null) {
                    return cl;
                }
            } catch (Exception exception) {
            }
        }
        return super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        // Once either entry flag is set, the agent's resources are returned. Any exception or a
        // null result falls back to getOriginalResources, which is also used before entry.
        if (mEntry || mBootEntry) {
            Resources newReousrces = null;
            try {
                Class<?> agentTargetClass = mAgentTarget.getClass();
                Method getResourcesMethod = mGetResourcesMethod;
                if (getResourcesMethod == null) {
                    getResourcesMethod = agentTargetClass.getMethod("getResources");
                    getResourcesMethod.setAccessible(true);
                }
                newReousrces = (Resources) getResourcesMethod.invoke(mAgentTarget);
            } catch (Exception exception) {
                return getOriginalResources();
            }
            if (newReousrces != null) {
                return newReousrces;
            }
            return getOriginalResources();
        } else {
            return getOriginalResources();
        }
    }

    @Override
    public Resources.Theme getTheme() {
        //只要mEntry和mBootEntry有一个为true，就使用气泡的资源文件，否则使用容器的
        if (mEntry || mBootEntry) {
            // Comparing against getResources() detects the switch to agent resources. After mEntry
            // flips, the next call builds a fresh theme from the new resources, copies the
            // application theme into it and applies mThemeRes.
            if (mTheme == null || mThemeResource != getResources()) {
                mThemeResource = getResources();
                mTheme = mThemeResource.newTheme();
                Resources.Theme applicationTheme = getApplicationContext().getTheme();
                if (applicationTheme != null) {
                    mTheme.setTo(applicationTheme);
                }

                mTheme.applyStyle(mThemeRes, true);
            }
            return mTheme;
        } else {
            try {
                return super.getTheme();
            } catch (Throwable t) {
            }
        }

        // 如果异常，继续走获取气泡资源的逻辑
        if (mTheme == null || mThemeResource != getResources()) {
            // Reached only if super.getTheme threw; with both entry flags false, getResources here
            // yields the original resources.
            mThemeResource = getResources();
            mTheme = mThemeResource.newTheme();
            Resources.Theme applicationTheme = getApplicationContext().getTheme();
            if (applicationTheme != null) {
                mTheme.setTo(applicationTheme);
            }

            mTheme.applyStyle(mThemeRes, true);
        }
        return mTheme;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwarded after super, with the same three arguments.
            Method onActivityResultMethod = mAgentTarget.getClass().getMethod("onActivityResult", int.class, int.class,Intent.class);
            onActivityResultMethod.setAccessible(true);
            onActivityResultMethod.invoke(mAgentTarget, requestCode, resultCode, data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onBackPressed() {
        boolean handleByAgent = false;

        // The agent may consume the back press; any return value that is not a Boolean counts as
        // unhandled.
        if (mAgentTarget != null) {
            try {
                Method methodBackPressed = mAgentTarget.getClass().getMethod("onBackPressed");
                methodBackPressed.setAccessible(true);
                Object ret = methodBackPressed.invoke(mAgentTarget);

                if (ret instanceof Boolean) {
                    handleByAgent = (Boolean) ret;
                } else {
                    handleByAgent = false;
                }
            } catch (Throwable e) {
            }
        }
        if (!handleByAgent) {
            try {
                // If the default back handling throws, the activity is finished instead.
                super.onBackPressed();
            } catch (Throwable e) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: fragment state is stripped before super.onCreate, and the agent's
        // onCreate runs only if the agent already exists.
        removeFragments(savedInstanceState);

        super.onCreate(savedInstanceState);
        if (mAgentTarget != null) {
            try {
                ReflectUtil.invokeMethod(mAgentTarget, "onCreate");
            } catch (Throwable e) {
            }
        }

        AnomalousRestartProcessor.getInstance().setUIStarted(true);

        boolean invalidStartup = false;

        try {
            invalidStartup = invalidStartup();
        } catch (Throwable e) {
            // ignore
        }

        if (invalidStartup) {
            TraceLogger.i(TAG, "invalidStartup, mPendingBeforeCreate:" + mPendingBeforeCreate + " mCrashBeforeCreate:" + mCrashBeforeCreate);
            // Flags are restored before finishing so a rejected launch leaves StartupSafeguard as
            // it found it.
            if (!mPendingBeforeCreate) {
                StartupSafeguard.getInstance().setStartupPending(false);
            }
            if (!mCrashBeforeCreate) {
                StartupSafeguard.getInstance().setStartupCrash(false);
            }
            finish();
            return;
        }

        try {
            // The tag file is recreated on each valid launch; removeStartUpFlag deletes it when
            // the user leaves the app or the app exits.
            File tagfile = new File(getFilesDir(), "process_start_tag");
            if (tagfile.exists()) {
                tagfile.delete();
            }
            tagfile.createNewFile();
        } catch (Throwable ignore) {
            // ignore
        }
        // Launch timestamp from elapsedRealtime; removeStartUpFlag removes it again.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("performance_startup", SystemClock.elapsedRealtime()).apply();
        try {
            // Both flags are cleared so that getLayoutId and setContentView below resolve against
            // the host's resources until doPostInit runs.
            mEntry = false;
            mBootEntry = false;
            mLauncherApplication = LauncherApplication.getInstance();
            String agentActivity = mLauncherApplication.getAgentActivity();

            // The agent class is loaded through getClassLoader and built with its no-argument
            // constructor. A failure anywhere in this block finishes the activity.
            ClassLoader classLoader = getClassLoader();
            Class<?> agentTargetClass = classLoader.loadClass(agentActivity);
            mAgentTarget = agentTargetClass.newInstance();

            try {
                mGetResourcesMethod = agentTargetClass.getMethod("getResources");
                mGetResourcesMethod.setAccessible(true);
            } catch (Throwable t) {
                // ignore
            }

            // The layout is set only when a name is configured. An id of 0 from getLayoutId makes
            // setContentView fail inside this try, so the activity finishes.
            String layout = mLauncherApplication.getAgentActivityLayout();
            if (!TextUtils.isEmpty(layout)) {
                int layoutId = getLayoutId(layout);
                setContentView(layoutId);
            }
            // preInit runs before the boot check, so the agent is prepared whichever path follows.
            preInit();
            // "performance_startup_alive" records whether boot had already finished at launch. If
            // it had not, update and mBootObserver complete the startup when LauncherApplication
            // notifies them.
            if (mLauncherApplication.bootFinish()) {
                mBootFinish = true;
                TraceLogger.d(TAG, "LauncherActivity.onCreate().doPostInit()");
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("performance_startup_alive", true).apply();
                doPostInit();
            } else {
                mBootFinish = false;
                mLauncherApplication.addListener(this);
                mLauncherApplication.addBootListener(mBootObserver);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("performance_startup_alive", false).apply();
            }
        } catch (Exception exception) {
            finish();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Listeners are removed before super.onDestroy; a failure here is only logged, so the
            // agent's onDestroy still runs.
            if (mLauncherApplication != null) {
                mLauncherApplication.removeListener(this);
                mLauncherApplication.removeBootListener(mBootObserver);
            }
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }

        super.onDestroy();
        try {
            Method onDestroyMethod = mAgentTarget.getClass().getMethod("onDestroy");
            onDestroyMethod.setAccessible(true);
            onDestroyMethod.invoke(mAgentTarget);
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handleByAgent = false;
        try {
            // Same pattern as dispatchTouchEvent, except that super.onKeyDown is not wrapped and
            // its exceptions propagate.
            Method onKeyDownMethod = mAgentTarget.getClass().getMethod("onKeyDown", int.class, KeyEvent.class);
            onKeyDownMethod.setAccessible(true);
            Boolean retVal = (Boolean) onKeyDownMethod.invoke(mAgentTarget, keyCode, event);
            if (retVal != null) {
                handleByAgent = retVal;
            }
        } catch (Throwable e) {
        }
        if (!handleByAgent) {
            handleByAgent = super.onKeyDown(keyCode, event);
        }
        return handleByAgent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            Method onNewIntentMethod = mAgentTarget.getClass().getMethod("onNewIntent", Intent.class);
            onNewIntentMethod.setAccessible(true);
            onNewIntentMethod.invoke(mAgentTarget, intent);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            Method onPauseMethod = mAgentTarget.getClass().getMethod("onPause");
            onPauseMethod.setAccessible(true);
            onPauseMethod.invoke(mAgentTarget);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // The agent's variant takes the activity as an extra first argument, so the lookup
            // needs this four-parameter signature.
            Class<?>[] paramClasses = {Activity.class, int.class, String[].class, int[].class};
            Method method = mAgentTarget.getClass().getMethod("onRequestPermissionsResult", paramClasses);
            method.setAccessible(true);
            method.invoke(mAgentTarget, this, requestCode, permissions, grantResults);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            Method onRestartMethod = mAgentTarget.getClass().getMethod("onRestart");
            onRestartMethod.setAccessible(true);
            onRestartMethod.invoke(mAgentTarget);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            Method methodRestoreInstanceState = mAgentTarget.getClass().getMethod("onRestoreInstanceState", Bundle.class);
            methodRestoreInstanceState.setAccessible(true);
            methodRestoreInstanceState.invoke(mAgentTarget, savedInstanceState);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onResume() {
        try {
            // super is wrapped here so the agent's onResume still runs if the framework call
            // throws.
            super.onResume();
        } catch (Throwable e) {

        }
        try {
            Method onResumeMethod = mAgentTarget.getClass().getMethod("onResume");
            onResumeMethod.setAccessible(true);
            onResumeMethod.invoke(mAgentTarget);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            Method methodSaveInstanceState = mAgentTarget.getClass().getMethod("onSaveInstanceState", Bundle.class);
            methodSaveInstanceState.setAccessible(true);
            methodSaveInstanceState.invoke(mAgentTarget, outState);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onStart() {
        try {
            // As in onResume, a throwing super.onStart does not stop the agent's onStart.
            super.onStart();
        } catch (Throwable e) {

        }
        try {
            Method onStartMethod = mAgentTarget.getClass().getMethod("onStart");
            onStartMethod.setAccessible(true);
            onStartMethod.invoke(mAgentTarget);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            Method onStopMethod = mAgentTarget.getClass().getMethod("onStop");
            onStopMethod.setAccessible(true);
            onStopMethod.invoke(mAgentTarget);
        } catch (Throwable e) {
        }

        // Called after the agent's onStop on every stop.
        mLauncherApplication.stopHookDvm(true);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        try {
            Method onUserLeaveHintMethod = mAgentTarget.getClass().getMethod("onUserLeaveHint");
            onUserLeaveHintMethod.setAccessible(true);
            onUserLeaveHintMethod.invoke(mAgentTarget);
        } catch (Throwable e) {
        }
        try {
            // After 100 ms the top activity of the foreground task is checked; getRunningTasks(1)
            // returns at most one task. If that activity belongs to another package, the user has
            // left the app and the startup markers are removed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ActivityManager activityManager = (ActivityManager) LauncherApplication.getInstance().getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);

                        if (taskInfos != null && !taskInfos.isEmpty()) {
                            ActivityManager.RunningTaskInfo runningTaskInfo = taskInfos.get(0);
                            ComponentName topActivity = runningTaskInfo.topActivity;
                            if (!topActivity.getPackageName().equals(LauncherApplication.getInstance().getPackageName())) {
                                removeStartUpFlag();
                            }
                        }
                    } catch (Throwable e) {
                        // ignore
                    }
                }
            }, 100);
        } catch (Throwable e) {
            // ignore
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            Method methodWindowFocusChanged = mAgentTarget.getClass().getMethod("onWindowFocusChanged", boolean.class);
            methodWindowFocusChanged.setAccessible(true);
            methodWindowFocusChanged.invoke(mAgentTarget, hasFocus);
        } catch (Throwable e) {
        }

        // Only gaining focus counts, and losing it later never clears the flag. bootfinish is
        // posted to the current (UI) looper rather than called directly, so it runs after this
        // focus dispatch returns.
        if (hasFocus) {
            windowfocusNotifed = true;
            if (windowfocusNotifed && bootfinishNotified) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        bootfinish();
                    }
                });
            }
        }
    }

    protected void postInit() {
        try {
            // Called from doPostInit with this activity as argument; any failure is swallowed.
            Method postInitMethod = mAgentTarget.getClass().getMethod("postInit", Activity.class);
            postInitMethod.setAccessible(true);
            postInitMethod.invoke(mAgentTarget, this);
        } catch (Throwable e) {
        }
    }

    protected void preInit() {
        try {
            // Called from onCreate once the agent exists and its layout is set.
            Method preInitMethod = mAgentTarget.getClass().getMethod("preInit", Activity.class);
            preInitMethod.setAccessible(true);
            preInitMethod.invoke(mAgentTarget, this);
        } catch (Throwable e) {
        }
    }

    @Override
    public void setTheme(int resid) {
        try {
            // The id is stored even if super.setTheme throws, and getTheme applies it to every
            // theme it builds.
            super.setTheme(resid);
        } catch (Throwable t) {
        }
        mThemeRes = resid;
    }
}
