/*
 * Times how long a tab's view takes to reach its first global layout, then runs launcher startup
 * steps. CreateTabRunnable attaches one listener per tab placement; the first callback logs the
 * elapsed time and removes the listener, and most later steps are guarded by a flag they set on
 * the fragment, or by a static flag for advice registration. The startup-time record is written at
 * once or left to TabChangeTimeRunnable$1 through WelcomeHider, and the service start goes through
 * TabChangeTimeRunnable$2.
 */
package com.alipay.android.launcher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alipay.android.launcher.core.IBaseWidgetGroup;
import com.alipay.android.launcher.core.IWidgetGroup;
import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.aspect.advice.StartAppAdviceInTab;
import com.alipay.mobile.base.config.ChannelConfig;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.quinox.splash.StartupConstants;
import com.alipay.mobile.quinox.splash.WelcomeHider;

import java.util.concurrent.TimeUnit;

/**
 * TAB第一视图对应的Layout加载完成<br/>
 */
class TabLauncherFragment$TabChangeTimeRunnable implements ViewTreeObserver.OnGlobalLayoutListener {
    private long mStartTime = 0;
    private String mCurrentId = "";
    private View mCurrentView = null;
    final TabLauncherFragment fragment;

    public TabLauncherFragment$TabChangeTimeRunnable(TabLauncherFragment fragment, String id, View currentView) {
        this.fragment = fragment;
        mStartTime = SystemClock.elapsedRealtime();
        mCurrentId = id;
        mCurrentView = currentView;
    }

    public void onGlobalLayout() {
        LoggerFactory.getTraceLogger().info("TabLauncherFragment", "onGlobalLayout" + mCurrentId);
        try {
            // For example, construction at 10,000 ms and layout at 10,350 ms reports "350" as
            // param2; a layout in the same millisecond gives 0 and is not reported.
            long time = SystemClock.elapsedRealtime() - mStartTime;
            if (time > 0) {
                Performance performance = new Performance();
                performance.setSubType("TabChangeTime");
                performance.setParam1(mCurrentId);
                performance.setParam2(String.valueOf(time));
                LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
                LoggerFactory.getTraceLogger().info("TabLauncherFragment",
                    "TabChangeTime tabId:" + mCurrentId + " time:" + time);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("TabChangeTimeRunnable", e);
        }

        try {
            if (mCurrentView != null) {
                // removeOnGlobalLayoutListener exists only from API 16, and earlier releases have
                // only the deprecated removeGlobalOnLayoutListener; removing the listener means
                // the interval is measured on the first layout only.
                if (Build.VERSION.SDK_INT < 16) {
                    mCurrentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mCurrentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TabChangeTimeRunnable", e);
        }
        // Dropping the reference lets the view be collected even while this listener stays
        // reachable, for example through the callback handed to WelcomeHider.
        mCurrentView = null;

        Activity activity = fragment.getActivity();
        if (activity != null) {
            StartupRuler.getInstance(activity.getApplicationContext()).ruleOnWindowFocusChanged(
                activity.getClass().getName(), activity.hasWindowFocus());
        }

        // 首次切换Tab
        IWidgetGroup widgetGroup = fragment.findWidgetGroupById(mCurrentId);
        // Only on the first tab change, and only for the tab id 20000002, is the found widget
        // group resumed here.
        if (fragment.isFirstTabChange) {
            fragment.isFirstTabChange = false;
            if ("20000002".equals(mCurrentId)) {
                widgetGroup.onResume();
            }
        }

        // Every group implementing IBaseWidgetGroup hears onLaunchFinish once, at the first global
        // layout of any tab.
        if (fragment.isFirstOnGlobalLayout) {
            fragment.isFirstOnGlobalLayout = false;
            for (IWidgetGroup wg : fragment.widgetGroups) {
                if (wg instanceof IBaseWidgetGroup) {
                    ((IBaseWidgetGroup) wg).onLaunchFinish();
                }
            }
        }

        // 第一个Tab显示就统计一次启动时间
        if (!fragment.hasRecordStartupTime) {
            // The record is written now if the welcome screen has already finished; otherwise the
            // callback writes it later. The flag is set on both paths, so later layouts skip this
            // step.
            WelcomeHider.setTabLauncherOnGlobalLayout(fragment.getActivity(), true);
            if (WelcomeHider.isWelcomeFinished()) {// 首页显示在欢迎页之后
                SharedPreferences sharedPreferences = android.preference.PreferenceManager
                    .getDefaultSharedPreferences(LauncherApplicationAgent.getInstance()
                        .getApplicationContext());
                if (StartupConstants.mStartupFlag) {
                    StartupConstants.mStartupFlag = false;
                    StartupPerformanceHelper
                        .logStartupPerformance(LauncherApplicationAgent.getInstance()
                            .getApplicationContext(), sharedPreferences, fragment);
                }
            } else {
                // 设置监听
                WelcomeHider.setStartupTimeCallback(new TabLauncherFragment$TabChangeTimeRunnable$1(this));
            }
            fragment.hasRecordStartupTime = true;
        }

        // 安装快捷方式
        if (!fragment.hasInstallShortCut) {
            // The launcher service start is delayed five seconds after the first layout; a missing
            // scheduling service or a failed schedule is only logged and does not stop the
            // shortcut step.
            try {
                TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication
                    .getInstance().getMicroApplicationContext()
                    .findServiceByInterface(TaskScheduleService.class.getName());
                taskScheduleService.schedule(new TabLauncherFragment$TabChangeTimeRunnable$2(this),
                    "initLSAfterTab", 5L, TimeUnit.SECONDS);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("TabLauncherFragment", e);
            }

            // No shortcut is installed when the channel config service is missing or its
            // channel_id is the excluded store value; hasInstallShortCut is set either way, so the
            // step is not retried.
            ChannelConfig channelConfig = ((ChannelConfig) fragment.mMicroApplicationContext
                .findServiceByInterface(ChannelConfig.class.getName()));
            // 小米商城渠道不安装快捷方式
            if (channelConfig != null
                && !"xiaomi_store".equals(channelConfig.getConfig("channel_id"))) {
                fragment.installShortcut();
            }

            fragment.hasInstallShortCut = true;
        }

        if (!fragment.onResumeCalled) {
            fragment.onResumeCalled = true;
            fragment.helperOnResume();
        }

        // 注册启动应用的切面，只注册一次
        if (!TabLauncherFragment.hasRegisterAdvices) {
            // The static flag makes the start-app advice registration happen once per process
            // rather than once per fragment; the advice attaches to the doStartApp signature given
            // as a string.
            FrameworkPointCutManager frameworkPointCutManager = FrameworkPointCutManager
                .getInstance();
            StartAppAdviceInTab startAppAdviceInTab = new StartAppAdviceInTab();
            frameworkPointCutManager.registerPointCutAdvice(
                new String[] {
                        "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.doStartApp(String, String, Bundle)",
                }, startAppAdviceInTab);
            TabLauncherFragment.hasRegisterAdvices = true;
        }
    }
}
