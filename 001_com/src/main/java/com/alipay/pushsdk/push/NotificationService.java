package com.alipay.pushsdk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.alipay.mobile.common.transport.utils.ServerSettings;
import com.alipay.pushsdk.AliPushAppInfo;
import com.alipay.pushsdk.push.alive.AliveReportUtils;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The push process's service: started by "<pkg>.push.action.START_PUSHSERVICE" (from
 * AppInfoRecvIntentService) with the trigger, it runs the trigger against the PushManager's link
 * (NotificationTriggerTask), and network changes (NotificationReceiver) as trigger "14". Whether
 * the shared amnet link or the push socket is used is the "push.amnet" setting (off by default).
 * The time it stays alive goes into the monitor's cyclical report (AliveReportDelegate). On creation
 * it also starts the launcher foreground (LauncherStartTask), the HttpDNS refresh and the config poll.
 */
public class NotificationService extends Service {
    private static final String TAG = LogUtil.makeLogTag(NotificationService.class);
    private static NotificationService instance;
    public static Context appContext;
    public static Context serviceContext;
    public static boolean launcherDisabled = false;
    /** When HttpDnsRefreshTask last refreshed the addresses. */
    static long httpDnsRequestTime;
    private static final int LAUNCHER_NOTICE_ID = 1001;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private NotificationReceiver notificationReceiver;

    public static NotificationService getInstance() {
        return instance;
    }

    public static Context getContext() {
        return serviceContext;
    }

    /** The native process guard is not part of this build; the guard state is only kept. */
    public static void startSoManager(Context context) {
        LogUtil.d("startSoManager: no process guard available");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        serviceContext = this;
        appContext = getApplicationContext();
        PushConnectConfig.getInstance().setUseAmnet(Boolean.parseBoolean(ServerSettings.get(this, "push.amnet")));
        DelayedPushMessageManager.getInstance(this).initManager();
        AliveReportUtils.saveServiceStartTime(this);
        TianyanMonitorDelegator.putCyclicalReportDelegate("PushAliveTime", new AliveReportDelegate(this));
        notificationReceiver = new NotificationReceiver(this);
        registerReceiver(notificationReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        NotificationReceiver.isRegistered = true;
        executor.execute(new LauncherStartTask(this));
        executor.execute(new HttpDnsRefreshTask(this));
        new Thread(new ConfigPollTask(this), "push config poll").start();
        LogUtil.d("NotificationService created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String trigger = null;
        if (intent != null) {
            String action = intent.getAction();
            if ("com.alipay.mobile.framework.USERLEAVEHINT".equals(action)) {
                LogUtil.setBgState(true);
            } else if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equals(action)) {
                LogUtil.setBgState(false);
                trigger = "13";
            } else if (action != null && action.endsWith(".push.action.START_PUSHSERVICE")) {
                AliPushAppInfo appInfo = intent.getParcelableExtra("appinfo_parcelable");
                trigger = appInfo == null ? "0" : appInfo.getTrigger();
            }
        }
        if (trigger != null) {
            runTrigger(trigger);
        }
        return START_STICKY;
    }

    /** LauncherStartTask: keeps the push process in the foreground with an empty notice. */
    void startLauncherForeground(Notification notice) {
        startForeground(LAUNCHER_NOTICE_ID, notice);
    }

    /** LauncherStartTask on API 18+: the empty notice is taken off the status bar. */
    static void removeLauncherNotice() {
        ((NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE)).cancel(LAUNCHER_NOTICE_ID);
    }

    void runTrigger(String trigger) {
        executor.execute(new NotificationTriggerTask(this, trigger));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.d("NotificationService destroyed");
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            NotificationReceiver.isRegistered = false;
        }
        PushManager.getInstance(this).stopPush();
        executor.shutdown();
        instance = null;
        super.onDestroy();
    }
}
