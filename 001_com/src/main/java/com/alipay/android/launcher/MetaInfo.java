/*
 * Declares the launcher bundle's components to the framework entirely inside its constructor, by
 * filling description objects and adding them to the base class. Broadcast receivers are keyed by
 * message codes, valves are bound to a pipeline name and a thread name, one service pairs an
 * interface with its implementation, and the launcher application is registered with its app id.
 * Classes are recorded by name rather than instantiated here. Several message codes are shared, so
 * one broadcast such as login or BROUGHT_TO_FOREGROUND is listed for more than one receiver.
 */
package com.alipay.android.launcher;

import com.alipay.android.launcher.badge.BadgeBizBroadcastReceiver;
import com.alipay.android.launcher.badge.BadgeBizValve;
import com.alipay.mobile.base.alivereport.AliveReportBroadCastReceiver;
import com.alipay.mobile.base.config.ConfigBizValve;
import com.alipay.mobile.base.config.ConfigUpdateBroadCastReceiver;
import com.alipay.mobile.base.poweroptimize.ClientStartedTask;
import com.alipay.mobile.base.poweroptimize.FrameworkInitTask;
import com.alipay.mobile.base.receiver.SensorMonitorReceiver;
import com.alipay.mobile.base.resourceclean.TasksExecutor;
import com.alipay.mobile.base.security.CheckInjectReceiver;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.splash.WelcomeBroadcastReceiver;

/**
 * 集中注册launcher微应用的广播接收器、Valve和应用。
 * 
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        // The entry name matches the application name "launcher" registered further down.
        setEntry("launcher");

        // 前后台切换时的报活广播
        BroadcastReceiverDescription aliveReportBroadcastReceiver = new BroadcastReceiverDescription();
        // The same two codes are listed for the inject-check receiver and form part of the sensor
        // receiver's list.
        aliveReportBroadcastReceiver.setMsgCode(new String[] {
                "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND", "com.alipay.mobile.framework.USERLEAVEHINT" });
        aliveReportBroadcastReceiver.setClassName(AliveReportBroadCastReceiver.class.getName());
        addBroadcastReceiver(aliveReportBroadcastReceiver);

        // 页面恢复或登录后更新配置
        BroadcastReceiverDescription configGroupUpdateBroadcastReceiver = new BroadcastReceiverDescription();
        // "com.alipay.security.login" is also listed for the badge, TabLauncher and welcome
        // receivers, so four receivers here name it.
        configGroupUpdateBroadcastReceiver.setMsgCode(new String[] { "com.alipay.mobile.framework.ACTIVITY_RESUME",
                "com.alipay.security.login" });
        configGroupUpdateBroadcastReceiver.setClassName(ConfigUpdateBroadCastReceiver.class.getName());
        addBroadcastReceiver(configGroupUpdateBroadcastReceiver);

        // 客户端启动后执行配置相关任务
        ValveDescription configValveDesc = new ValveDescription();
        configValveDesc.setClassName(ConfigBizValve.class.getName());
        configValveDesc.setThreadName(ConfigBizValve.class.getSimpleName());
        // Five valves in this constructor name the STARTED pipeline: ConfigBizValve,
        // TasksExecutor, ClientStartedTask, BadgeBizValve and ShareValve.
        configValveDesc.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(configValveDesc);

        BroadcastReceiverDescription sensorMonitorBroadcastReceiver = new BroadcastReceiverDescription();
        // 传感器监控
        sensorMonitorBroadcastReceiver.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND",
                "com.alipay.mobile.framework.USERLEAVEHINT", "com.alipay.mobile.TIMER_AUTO_WAKEUP" });

        sensorMonitorBroadcastReceiver.setClassName(SensorMonitorReceiver.class.getName());
        addBroadcastReceiver(sensorMonitorBroadcastReceiver);

        // 登录、登出时更新角标
        BroadcastReceiverDescription badgeBizBroadcastReceiver = new BroadcastReceiverDescription();
        // Both login and logout are listed, so the badge receiver is named for either session
        // change.
        badgeBizBroadcastReceiver.setMsgCode(new String[] {
                "com.alipay.security.login", //
                "com.alipay.security.logout" //
        });
        badgeBizBroadcastReceiver.setClassName(BadgeBizBroadcastReceiver.class.getName());
        addBroadcastReceiver(badgeBizBroadcastReceiver);

        // 注入检测
        BroadcastReceiverDescription checkInjectBroadcastReceiver = new BroadcastReceiverDescription();
        checkInjectBroadcastReceiver.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND",
                "com.alipay.mobile.framework.USERLEAVEHINT" });
        checkInjectBroadcastReceiver.setClassName(CheckInjectReceiver.class.getName());
        addBroadcastReceiver(checkInjectBroadcastReceiver);

        // 资源清理任务
        ValveDescription tasksExecutorValve = new ValveDescription();
        tasksExecutorValve.setClassName(TasksExecutor.class.getName());
        // Unlike ConfigBizValve above, the thread name here is the fully qualified class name, not
        // the simple name.
        tasksExecutorValve.setThreadName(TasksExecutor.class.getName());
        tasksExecutorValve.setPipelineName("com.alipay.mobile.client.STARTED");

        addValve(tasksExecutorValve);

        //frameworkInit  in UI thread
        ValveDescription frameworkInitValve = new ValveDescription();
        frameworkInitValve.setThreadName(FrameworkInitTask.class.getName());
        frameworkInitValve.setClassName(FrameworkInitTask.class.getName());
        // This is the only valve here on the INITED pipeline; the others use STARTED or the tab
        // launcher pipeline.
        frameworkInitValve.setPipelineName("com.alipay.mobile.framework.INITED");
        addValve(frameworkInitValve);

        //performance_0612 in childthread
        ValveDescription clientStartedUiThreadValve = new ValveDescription();
        clientStartedUiThreadValve.setThreadName(ClientStartedTask.class.getName());
        clientStartedUiThreadValve.setClassName(ClientStartedTask.class.getName());
        // Same STARTED pipeline as the config, cleanup, badge and share valves.
        clientStartedUiThreadValve.setPipelineName("com.alipay.mobile.client.STARTED");

        addValve(clientStartedUiThreadValve);

        // bubble feature
        ValveDescription bizBadgeValveDescription = new ValveDescription();
        bizBadgeValveDescription.setClassName(BadgeBizValve.class.getName());
        bizBadgeValveDescription.setThreadName("BadgeBizValve");
        bizBadgeValveDescription.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(bizBadgeValveDescription);

        ValveDescription diskCacheValve = new ValveDescription();
        // Despite the variable name, the class registered is TabLauncherValve, tied only to the
        // PORTAL_TABLAUNCHER_ACTIVATED pipeline.
        diskCacheValve.setClassName(TabLauncherValve.class.getName());
        diskCacheValve.setThreadName("TabLauncherValve");
        diskCacheValve.setPipelineName("com.alipay.mobile.PORTAL_TABLAUNCHER_ACTIVATED");
        addValve(diskCacheValve);

        // 分享
        ValveDescription shareValve = new ValveDescription();
        // The class name is a string literal while the thread name comes from ShareValve.class, so
        // renaming or moving ShareValve updates the thread name but leaves this literal unchanged.
        shareValve.setClassName("com.alipay.android.launcher.ShareValve");
        shareValve.setThreadName(ShareValve.class.getSimpleName());
        shareValve.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(shareValve);

        // 启动应用回调的分发服务
        ServiceDescription taskDispatchService = new ServiceDescription();
        // The service is described by interface name, paired with the implementation class that
        // backs it.
        taskDispatchService.setInterfaceClass(TaskDispatchService.class.getName());
        taskDispatchService.setClassName(TaskDispatchServiceImpl.class.getName());
        addService(taskDispatchService);

        // 注册应用
        ApplicationDescription applicationDescription = new ApplicationDescription();
        // The setters chain by returning the description; the class name is again a literal
        // string, so it is not checked against a class at compile time.
        applicationDescription.setAppId("20000001").setName("launcher")
                .setClassName("com.alipay.android.launcher.TabLauncherApp");
        addApplication(applicationDescription);

        BroadcastReceiverDescription broadcastReceiverDescription = new BroadcastReceiverDescription();
        // Only this receiver and the welcome receiver below set a name, in both cases the simple
        // class name.
        broadcastReceiverDescription.setName(TabLauncherBroadcastReceiver.class.getSimpleName());
        broadcastReceiverDescription.setClassName(TabLauncherBroadcastReceiver.class.getName());
        // Three codes: login, the client config change and the gesture-setting success message.
        broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.security.login",
                "com.alipay.mobile.client.CONFIG_CHANGE", "com.alipay.mobile.GESTURE_SETTING_SUCESS" });
        addBroadcastReceiver(broadcastReceiverDescription);

        // 公告处理的广播
        BroadcastReceiverDescription notice = new BroadcastReceiverDescription();
        notice.setName(WelcomeBroadcastReceiver.class.getSimpleName());
        notice.setClassName(WelcomeBroadcastReceiver.class.getName());
        // Listed for login and for the push command message.
        notice.setMsgCode(new String[] { "com.alipay.security.login", "com.alipay.mobile.push.CMD_TRANSFERD" });
        addBroadcastReceiver(notice);
    }
}
