/*
 * Gates the launch of startup pipelines on two events: a local login broadcast and the first time
 * a window gains focus. A singleton holds the login and focus flags. Its broadcast receiver sets
 * the login flag and ruleOnWindowFocusChanged sets the focus flag, and each then calls the
 * two-argument handleStartup, which starts the TABLAUNCHER_ACTIVATED pipeline once both flags are
 * true. That start also queues a PipelineIdleHandler, so the PORTAL_IDLE pipeline follows when the
 * thread goes idle. When focus lands on an activity other than the front page or a login-related
 * screen, a task is scheduled to force the start after five seconds.
 */
package com.alipay.android.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.concurrent.TimeUnit;

public class StartupRuler {
    public static final String TAG = "Pipeline";
    /**
     * Process-wide guard read by every path into handleStartup(); once it is true, further calls
     * return without starting anything.
     */
    private static volatile boolean mTabLauncherActivated = false;
    /**
     * Created lazily by getInstance(); the Context from the first call is the one used to register
     * the receiver.
     */
    private static StartupRuler sInstance = null;
    LocalBroadcastManager mLocalBroadcastManager;
    boolean mIsLogin = false;
    boolean mIsFocus = false;

    private StartupRuler(Context context) {
        LoggerFactory.getTraceLogger().info(TAG,  "new StartupRuler()");
        // Registers a receiver for the login action on the local broadcast manager, so only
        // broadcasts sent through that manager in this process set the login flag.
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            SecurityLoginBroadcastReceiver receiver = new SecurityLoginBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.alipay.security.login");
            mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
            LoggerFactory.getTraceLogger().info(TAG,  "StartupRuler.registerReceiver(new SecurityLoginBroadcastReceiver)");
        }
    }

    public static StartupRuler getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StartupRuler.class) {
                if(sInstance == null){
                    sInstance = new StartupRuler(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts the activated pipeline and then adds the idle handler on the calling thread's Looper
     * queue, so the calling thread must have a Looper.
     */
    public static void handleStartup() {
        if(mTabLauncherActivated)
            return;
        mTabLauncherActivated = true;
        MicroApplicationContext microApplicationContext = AlipayApplication.getInstance().getMicroApplicationContext();
        microApplicationContext.getPipelineByName("com.alipay.mobile.PORTAL_TABLAUNCHER_ACTIVATED").start();
        LoggerFactory.getTraceLogger().error(TAG, "PIPELINE_TABLAUNCHER_ACTIVATED : start");
        Looper.myQueue().addIdleHandler(new PipelineIdleHandler(microApplicationContext));
    }

    static void handleStartup(boolean isLogin, boolean hasFocus) {
        LoggerFactory.getTraceLogger().info(TAG, "StartupRuler.handleStartup(hasFocus=" + hasFocus + ", mIsLogin=" + isLogin + ")");
        if (isLogin && hasFocus) {
            handleStartup(); // 最终条件满足
        }
    }

    /**
     * activityName must be non-null, because equals is called on it. Each qualifying call made
     * while the pipeline is not yet active schedules another five-second task; extra tasks do
     * nothing because handleStartup() returns once the flag is set.
     */
    public void ruleOnWindowFocusChanged(String activityName, boolean hasFocus) {
        // Only the first gain of focus counts; later focus changes leave mIsFocus true and do not
        // re-check the conditions.
        if(!mIsFocus && hasFocus) {
            mIsFocus = true;
            handleStartup(mIsLogin, mIsFocus);
        }
        // 降级到TaskSchedule(5s)
        if(!mTabLauncherActivated
                    && !activityName.equals("com.alipay.android.tablauncher.FrontPageActivity")
                    && !activityName.contains("Login")
                    && !activityName.contains("AliuserRegister")
                    && !activityName.contains("LanguageSettingActivity")
                    && !activityName.contains("AliuserGuideActivity")
                    && !activityName.contains("com.ali.user.mobile")
                ) {
            TaskScheduleService taskScheduleService = (TaskScheduleService)AlipayApplication.getInstance().getMicroApplicationContext().
                    findServiceByInterface(TaskScheduleService.class.getName());
            taskScheduleService.schedule(new Runnable() {
                @Override
                public void run() {
                    handleStartup();
                }
            }, "monitor_to_run_pipeline3", 5L, TimeUnit.SECONDS);
        }
    }

    static class SecurityLoginBroadcastReceiver extends BroadcastReceiver {

        final StartupRuler ruler;

        SecurityLoginBroadcastReceiver(StartupRuler ruler){
            this.ruler = ruler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ruler.mIsLogin = true;
            // Unregistering here makes the first login broadcast the only one this instance reacts
            // to.
            ruler.mLocalBroadcastManager.unregisterReceiver(this);
            LoggerFactory.getTraceLogger().info(TAG, "onReceive() action=" + intent.getAction()
                    + "\n" + "StartupRuler.unregisterReceiver(new SecurityLoginBroadcastReceiver) = > mIsLogin=true");
            handleStartup(ruler.mIsLogin, ruler.mIsFocus);
        }
    }
}
