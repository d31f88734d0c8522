/*
 * Hosts the launcher's tabbed main screen as a support Fragment built around a TabHost. onAttach
 * starts the entry micro app, takes app 20000001 as mApp and builds an XmlWidgetGroupFactory with
 * its definitions; onCreateView inflates the layout and turns each widget group into a tab whose
 * content this fragment creates when TabHost asks for it. A tab switch goes from onTabChanged,
 * sometimes through a gesture check, to _onTabChanged, which updates the title bar, status bar
 * color, tracking and logs, then posts onReturn or onRefresh calls to the groups. The static
 * currentTab, the tab id stored in the TabLauncherApp, and lastTab/lastTabId are shared state that
 * onResume, onPause and onNewIntent read and reconcile. onAttach must run before onCreateView,
 * because initTab reads the factory that initResources creates.
 */
package com.alipay.android.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.alipay.android.launcher.badge.BadgeCountGetter;
import com.alipay.android.launcher.beans.ItemInfo;
import com.alipay.android.launcher.beans.WidgetGroup;
import com.alipay.android.launcher.core.IBaseWidgetGroup;
import com.alipay.android.launcher.core.IFragmentWidgetGroup;
import com.alipay.android.launcher.core.ILauncher;
import com.alipay.android.launcher.core.IWidgetGroup;
import com.alipay.android.launcher.factory.WidgetGroupDao;
import com.alipay.android.launcher.factory.XmlWidgetGroupFactory;
import com.alipay.android.launcher.gesture.TabChangeGestureDetect;
import com.alipay.android.launcher.title.LauncherTitleBar;
import com.alipay.android.launcher.title.LauncherTitleBarGetter;
import com.alipay.android.launcher.title.TitleUtils;
import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.android.phone.mobilesdk.apm.api.APMFactory;
import com.alipay.android.tablauncher.R;
import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.aspect.advice.ExitAppAdvice;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.base.scene.UserSceneService;
import com.alipay.mobile.common.logagent.AlipayLogAgent;
import com.alipay.mobile.common.logagent.BehaviourIdEnum;
import com.alipay.mobile.common.logging.api.DeviceHWInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.utils.BundleUtil;
import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.commonui.widget.APLinearLayout;
import com.alipay.mobile.commonui.widget.APRelativeLayout;
import com.alipay.mobile.commonui.widget.keyboard.APKeyboard;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.AppLoadException;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.app.ui.ActivityHelper;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.framework.service.ext.security.GestureService;
import com.alipay.mobile.monitor.track.TrackIntegrator;
import com.alipay.mobile.mpass.badge.model.BadgeStyle;
import com.alipay.mobile.mpass.badge.shortcut.ShortcutBadgeManager;
import com.alipay.mobile.mpass.badge.ui.BadgeView;
import com.alipay.mobile.quinox.splash.StartupConstants;
import com.alipay.mobile.quinox.splash.WelcomeHider;
import com.alipay.mobile.security.gesture.util.GestureDataCenter;
import com.alipay.mobile.security.util.SecuritySharedPreferences;
import com.alipay.mobile.statusbar.ILauncherStatusBarConfig;
import com.alipay.mobile.tablauncher.util.HostUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 主界面TabLauncher
 */
public class TabLauncherFragment extends Fragment implements
        TabHost.OnTabChangeListener, TabHost.TabContentFactory, ILauncher,
        UserSceneService.ThrottleInterceptor, ILauncherStatusBarConfig {
    /**
     * Config keys read by the top-app check in onResume: the first turns the check off when its
     * value is "NO", and the second holds a comma-separated list of extra app ids to watch.
     */
    private static final String CATCH_CAT_APPID_FIX = "CATCH_CAT_APPID_FIX";
    private static final String CATCH_CAT_APPID_FIX_DATA = "CATCH_CAT_APPID_FIX_DATA";
    /**
     * Config key read by doChangeFriendTab; the automatic switch to tab index 2 happens only when
     * its value is exactly "true".
     */
    private static final String IS_CHANGE_TO_FRIEND = "isChangeToFriendTab";
    public static final String TAG = "TabLauncherFragment";

    /**
     * Index of the selected tab, written in _onTabChanged. Because it is static, every instance
     * shares it and it outlives a recreated fragment. setStatusBarColor uses it to allow
     * recoloring only on index 0, and onPause uses it to pick the group to pause.
     */
    public static int currentTab = 0;
    static boolean hasRegisterAdvices = false;

    /**
     * The micro-application context is fetched once, when the fragment is constructed, and is used
     * for app starts, service lookups and badge work.
     */
    MicroApplicationContext mMicroApplicationContext = LauncherApplicationAgent
            .getInstance().getMicroApplicationContext();
    /**
     * Main-looper handler that receives all posted and delayed tab work, so that work runs on the
     * UI thread after the current callback returns.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    TabHost tabHost;
    /**
     * Set in onAttach to app 20000001. Most tab logic runs only when it is a TabLauncherApp,
     * because that object stores the tab id that resume and new-intent handling restore.
     */
    ActivityApplication mApp = null;
    ActivityHelper mActivityHelper = null;
    boolean hasInstallShortCut = false;
    boolean hasRecordStartupTime = false;
    XmlWidgetGroupFactory mXmlWidgetFactory;
    List<IWidgetGroup> widgetGroups;
    /**
     * Label of the previously shown tab, passed as the "from" value of each tab click log; it
     * starts as the label of the 20000002 tab.
     */
    private String lastTab = "alipayHome";
    /**
     * Tab id whose smoothness-monitor unit is currently open. It starts at 20000002 because that
     * tab is the first one selected.
     */
    private String lastTabId = "20000002";

    TabWidget tabWidget;
    LauncherTitleBar titlebar;
    RelativeLayout tabcontentParent;
    private FrameLayout tabcontent;
    private APLinearLayout leftSwithContainer;
    // 用于记录住lastTab对应的tabContentView
    private View lastTabContent = null;
    /**
     * Height in pixels of 48dp, set in onCreateView. It becomes the top padding of the tab content
     * when the title bar overlays it, as on tab 20000217.
     */
    private int titlebarheight;
    /**
     * Holds the result of the last setGestureDetectListener call. When true, tab changes skip the
     * gesture check and go straight to _onTabChanged.
     */
    private boolean isGotDefaultOnclickListener = false;

    private View statusBarView;
    /**
     * Set when handleTabChanged starts app 20000003, so the app is not started twice before
     * onResume clears the flag again.
     */
    private boolean billStarted = false;
    /**
     * Status bar color used for the 20000002 tab; setStatusBarColor overwrites it and
     * _onTabChanged reapplies it when that tab returns.
     */
    private int homeStatusBarColor = 0xff1b82d2;
    private boolean hasInitMainTitle;
    private LauncherTitleBar homeTitleBar;

    boolean hasInit;
    private final boolean tipsForUninstallOldClient = true;

    /**
     * True only while onCreateView builds the tabs. In that window _onTabChanged treats 20000002
     * as the previous tab id and does not write the tab id back to the app.
     */
    private boolean isOnCreate = false;
    /**
     * Starts false, so the first onResume skips helperOnResume; the first onPause then runs it and
     * sets this flag, and every later onResume runs it.
     */
    boolean onResumeCalled = false;
    /**
     * Cleared 200 ms after the first tab change. While it is set, the first switch to 20000002
     * posts no handleOnResume.
     */
    boolean isFirstTabChange = true;
    /**
     * Set back to true by doChangeTabContent before each content swap is posted.
     */
    boolean isFirstOnGlobalLayout = true;
    /**
     * Makes only the first tabIdStatusChanged wait one second; the posted runnable clears it.
     */
    boolean tabChangeNeedDelay = true;
    /**
     * Class loader created once in initTab from the host activity's loader and returned by
     * getClassLoader.
     */
    private ClassLoader mClassLoader;
    private BadgeCountGetter badgeCountGetter;
    AdvertisementService mAdsService;
    /**
     * Activity agent on which initResources and reloadDefinitaion call setFragmentAttached by
     * reflection. If it is null, those calls throw; the exception is caught and logged, and
     * loading goes on.
     */
    Object mActivityAgent = null;

    private final String loginCaseId = "UC-ZHAQ-56";
    private final String loginSeedID = "loginTrace";
    private final String GestureMode = "gestureMode";

    /**
     * Maps each tab index to its widget group id. initTab rebuilds it, and null groups leave no
     * entry for their index.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, String> idMaps = new HashMap<Integer, String>();

    /**
     * Callback for advertisement space info; it holds a reference to this fragment.
     */
    AdvertisementService.IAdGetSpaceInfoCallBack adsCallBack = new SpaceInfoCallback(this);

    /**
     * Logs two monitor events and then calls andFixTryInside, so the monitor records the outer
     * "after" event, the inner "before" event and the inner "after" event in that order.
     */
    protected void andFixTryOutside() {
        LoggerFactory.getMonitorLogger().apm("AndFixTest",
                "TabLauncherFragment.andFixTry.Outside.after", null, null);
        LoggerFactory.getMonitorLogger().apm("AndFixTest",
                "TabLauncherFragment.andFixTry.Inside.before", null, null);
        andFixTryInside();
    }

    protected void andFixTryInside() {
        LoggerFactory.getMonitorLogger().apm("AndFixTest",
                "TabLauncherFragment.andFixTry.Inside.after", null, null);
    }

    /**
     * Always returns null, so callers get no title bar from this static accessor.
     */
    public static APRelativeLayout getLauncherTitleBar() {
        return null;
    }

    /**
     * 删除旧的快捷方式，重新添加
     */
    final void executeShortcutInstall() {
        // Broadcasts uninstall requests for launcher shortcuts under three localized app names,
        // then one install request for a shortcut to the package's login activity, named by
        // app_shortcut_name and using the "appicon" drawable. "duplicate" set to false asks the
        // home launcher not to add a second copy. The method then stores "shortcut" = true in the
        // private "_short_cut_" preferences and shows a success toast; it needs an attached
        // activity throughout.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                "_short_cut_", Context.MODE_PRIVATE);

        unInstallShortcut("支付宝");
        unInstallShortcut("Alipay");
        unInstallShortcut("支付寶");

        Intent localIntent1 = new Intent("android.intent.action.MAIN");
        localIntent1.addCategory("android.intent.category.LAUNCHER");
        Context context = getActivity().getApplicationContext();
        localIntent1.setClassName(context, "com.eg.android.AlipayGphone.AlipayLogin");
        localIntent1.setFlags(270532608);

        // The shortcut intent built above rides inside this broadcast as the shortcut target, so
        // tapping the shortcut opens that activity with the MAIN/LAUNCHER pair.
        Intent localIntent2 = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        localIntent2.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_shortcut_name));
        localIntent2.putExtra("duplicate", false);
        localIntent2.putExtra("android.intent.extra.shortcut.INTENT", localIntent1);
        localIntent2
                .putExtra(
                        "android.intent.extra.shortcut.ICON_RESOURCE",
                        Intent.ShortcutIconResource.fromContext(context,
                                context.getResources().getIdentifier("appicon", "drawable",
                                        context.getPackageName())));
        getActivity().sendBroadcast(localIntent2);

        // commit() writes the flag synchronously before the toast is shown.
        sharedPreferences.edit().putBoolean("shortcut", true).commit();
        mMicroApplicationContext.Toast(getString(R.string.install_shortcut_success), Toast.LENGTH_LONG);

    }

    /**
     * Does nothing when MIUIUtils.isMIUI() is true or when no TaskScheduleService is registered.
     * Otherwise it schedules a ShortcutInstallRunnable with zero delay, and any scheduling
     * exception is only logged.
     */
    final void installShortcut() {
        if (MIUIUtils.isMIUI()) {
            return;
        }
        TaskScheduleService taskScheduleService = (TaskScheduleService) mMicroApplicationContext
                .findServiceByInterface(TaskScheduleService.class.getName());
        if (taskScheduleService != null) {
            try {
                taskScheduleService.schedule(new ShortcutInstallRunnable(this), "start_install_shortcut", 0, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().info(TAG,
                        "install shortcut failed:" + e.toString());
            }
        }
    }

    /**
     * Hides the title bar and drops the top padding so the tab content fills the area the title
     * bar used; nothing changes if the title bar was not found.
     */
    private void showCitySelect() {
        if (titlebar != null) {
            titlebar.setVisibility(View.GONE);
            tabcontent.setPadding(0, 0, 0, 0);
        }
    }

    private void hideLeft() {
        if (leftSwithContainer != null) {
            leftSwithContainer.setVisibility(View.GONE);
        }
        if (titlebar != null) {
            titlebar.setVisibility(View.VISIBLE);
            tabcontent.setPadding(0, titlebarheight, 0, 0);

        }
    }

    /**
     * Only hides the bar. The padding is left as onTabChanged already set it for the new tab.
     */
    private void hideTitleBar() {
        if (titlebar != null) {
            titlebar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the title bar only when the left switch container exists. initTitleBar creates that
     * container, so before the first initTitleBar this does nothing.
     */
    private void showFriendTitleBar() {
        if (leftSwithContainer != null) {
            leftSwithContainer.setVisibility(View.VISIBLE);
            if (titlebar != null) {
                titlebar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTitleBarBackground(Drawable d) {
        if (titlebar == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            titlebar.setBackground(d);
        } else {
            titlebar.setBackgroundDrawable(d);
        }
    }

    /**
     * Loads tab_black_bg for the tab bar. If loading throws, the error is logged and the finally
     * block still applies a solid fallback color before returning; a null drawable gets the same
     * fallback.
     */
    private void setTabWidgetBackground(TabWidget tabwidget) {
        Drawable drawable;
        try {
            drawable = getResources().getDrawable(R.drawable.tab_black_bg);
        } catch (Throwable er) {
            try {
                LoggerFactory.getTraceLogger().error(TAG, er);
            } finally {
                tabwidget.setBackgroundDrawable(new ColorDrawable(0xfffafbfe));
            }
            return;
        }
        tabwidget.setBackgroundDrawable(drawable != null ? drawable : new ColorDrawable(
                0xfffafbfe));
    }

    private void setTitleBarBackground(int resid) {
        if (titlebar == null)
            return;
        titlebar.setBackgroundResource(resid);
    }

    /**
     * Main tab-switch handler, reached from onTabChanged directly or after gestureOnTabChanged's
     * delay. It pauses the group at the old index, records a leave event for the previous content,
     * then, by tab id, logs a click, sets the title bar, activity title and status bar color,
     * selects the tab, records click and enter events, and posts refresh work to the groups.
     */
    final void _onTabChanged(final String tabId) {
        LoggerFactory.getTraceLogger().info(TAG, "_onTabChanged");
        // Returns early unless mApp is a TabLauncherApp; every later cast in this method depends
        // on that check.
        if (tabId == null || mApp == null || !(mApp instanceof TabLauncherApp)) {
            return;
        }

        // currentTab still holds the previous index here, so the group that was shown is paused.
        // Switching from index 0 to 2 pauses group 0, and the next line then sets currentTab to 2.
        if (widgetGroups != null && widgetGroups.get(currentTab) != null) {
            ((IBaseWidgetGroup) widgetGroups.get(currentTab)).onPause();
        }
        // TabHost calls its listener after it has switched, so getCurrentTab already gives the new
        // index.
        currentTab = tabHost.getCurrentTab();
        String currentTabId = null;
        // While onCreateView is building tabs, the app's stored id is not used and 20000002 counts
        // as the previous tab for tracking.
        if (isOnCreate) {
            currentTabId = "20000002";
        } else {
            currentTabId = ((TabLauncherApp) mApp).getTabId();
        }

        // leave the previous tab
        IWidgetGroup currentTabWidget = findWidgetGroupById(currentTabId);
        if (currentTabWidget != null && lastTabContent != null) {
            TrackIntegrator.getInstance().leaveView(lastTabContent,
                    currentTabWidget.getClass().getName());
        }

        // Only these four id groups change the title bar, title and status bar color. Any other id
        // skips that block but is still selected, tracked and refreshed below.
        if (tabId.equals("20000002")) {
            AlipayLogAgent.writeLog(LauncherApplicationAgent.getInstance()
                            .getApplicationContext(), BehaviourIdEnum.CLICKED, null, null, "tabbar", null,
                    "alipayHome", lastTab, "alipay");
            lastTab = "alipayHome";
            hideTitleBar();
            if (getActivity() != null)
                getActivity().setTitle("支付宝");
            // Reapplies the color last stored by setStatusBarColor rather than a fixed value.
            statusBarView.setBackgroundColor(homeStatusBarColor);
            LogCatUtil.debug(TabLauncherFragment.TAG, "ALIPAY_HOME _onTabChanged, status bar color is : " + homeStatusBarColor);
        } else if (tabId.equals("20000238") || tabId.equals("20000870")) {
            // 口碑
            AlipayLogAgent.writeLog(LauncherApplicationAgent.getInstance().getApplicationContext(), BehaviourIdEnum.CLICKED, null, null,
                    "tabbar", null, "o2oHome", lastTab, "service");
            lastTab = "o2oHome";
            showCitySelect();
            if (getActivity() != null)
                getActivity().setTitle("商户");
            statusBarView.setBackgroundColor(Color.parseColor("#1B82D2"));
        } else if (tabId.equals("20000217")) {
            AlipayLogAgent.writeLog(LauncherApplicationAgent.getInstance()
                            .getApplicationContext(), BehaviourIdEnum.CLICKED, null, null, "tabbar", null,
                    "socialHome", lastTab, "explore");
            lastTab = "socialHome";
            showFriendTitleBar();
            if (getActivity() != null)
                getActivity().setTitle("朋友");
            statusBarView.setBackgroundColor(Color.parseColor("#1B82D2"));
        } else if (tabId.equals("20000004")) {
            AlipayLogAgent.writeLog(LauncherApplicationAgent.getInstance()
                            .getApplicationContext(), BehaviourIdEnum.CLICKED, null, null, "tabbar", null,
                    "wealthHome", lastTab, "wealth");
            lastTab = "wealthHome";
            hideTitleBar();
            if (getActivity() != null)
                getActivity().setTitle("财富");
            statusBarView.setBackgroundColor(Color.parseColor("#1B82D2"));
        }

        // Selecting the tab that is already current makes TabHost return without calling the
        // listener again, so this call does not loop back into onTabChanged.
        tabHost.setCurrentTabByTag(tabId);
        LoggerFactory.getLogContext().notifyClientEvent("subappStart", tabId + ",NativeApp");
        IWidgetGroup currentTabWidget1 = findWidgetGroupById(tabId);
        if (currentTabWidget1 != null) {
            TrackIntegrator.getInstance().clickView(tabHost.getTabContentView(),
                    currentTabWidget1.getClass().getName(), tabId);
            TrackIntegrator.getInstance().enterView(tabHost.getCurrentView(),
                    currentTabWidget1.getClass().getName(), tabId, isOnCreate ? "20000002" :
                            ((TabLauncherApp) mApp).getTabId());
        }
        // Kept so the next switch can record a leave event for this view.
        lastTabContent = tabHost.getCurrentView();

        // the first change to the home tab at startup is not posted
        if (isTabNeedLoading(tabId)) {
            // Tabs that use the loading view on slow CPUs always get handleOnResume posted. Other
            // tabs get it posted unless this is the first change and the target is 20000002.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleOnResume(tabId);
                }
            });
        } else {
            boolean isAtHomeStartUp = "20000002".equalsIgnoreCase(tabId) && isFirstTabChange;
            if (!isAtHomeStartUp) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleOnResume(tabId);
                    }
                });
            }
        }
        // 200 ms later the startup flag is cleared. For a tab without the loading path, the new
        // group's onRefresh runs only if StartupConstants.mOnPauseFlag is false. Two switches
        // within 200 ms still run this for both tab ids.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isFirstTabChange = false;
                IWidgetGroup currentTabWidget = findWidgetGroupById(tabId);
                if (currentTabWidget == null) {
                    return;
                }
                if (!isTabNeedLoading(tabId)) {
                    if (!StartupConstants.mOnPauseFlag) {
                        currentTabWidget.onRefresh();
                    }
                }

            }
        }, 200);
        // Storing the id lets helperOnResume, onResume and handleTabChanged restore this tab
        // later; during onCreateView nothing is stored.
        if (!isOnCreate) {
            ((TabLauncherApp) mApp).setTabId(tabId);
        }
    }

    /**
     * When there is no GestureService, or GestureDataCenter says this tab needs no gesture check,
     * the switch happens at once. Otherwise a gesture check is started and the switch runs 500 ms
     * later; the delayed runnable does not check the gesture result.
     */
    private void gestureOnTabChanged(final String tabId) {
        LoggerFactory.getTraceLogger().info(TAG, "gestureOnTabChanged");
        GestureService gestureService = (GestureService) AlipayApplication.getInstance()
                .getMicroApplicationContext()
                .getExtServiceByInterface(GestureService.class.getName());
        if (gestureService == null || !GestureDataCenter.getInstance().gestureStrategyTabLauncher(tabId)) {
            _onTabChanged(tabId);
        } else {
            gestureService.startGestureIfNecessary(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _onTabChanged(tabId);
                }
            }, 500);
        }
    }

    /**
     * Calls onReturn on the group whose id matches currentGroupId, ignoring case, and onRefresh on
     * every other non-null group. For ids 20000238 and 20000870 it then asks IBaseWidgetGroup to
     * load the matching bundle and class into tab key "1". For example, "20000004" gets onReturn,
     * the rest get onRefresh, and no content change follows.
     */
    final void handleOnResume(String currentGroupId) {
        LoggerFactory.getTraceLogger().debug(TAG, "handleOnResume(currentGroupId=" + currentGroupId + ")");
        if (widgetGroups == null) {
            return;
        }
        for (IWidgetGroup widgetGroup : widgetGroups) {
            if (widgetGroup == null) {
                continue;
            }
            if (widgetGroup.getId().equalsIgnoreCase(currentGroupId)) {
                widgetGroup.onReturn();
            } else {
                widgetGroup.onRefresh();
            }
        }
        if (currentGroupId.equals("20000238")) {
            IBaseWidgetGroup.changeContentTab("1", "20000238", "android-phone-wallet-o2ohome",
                    "com.alipay.android.phone.discovery.o2ohome.O2oWidgetGroup");
            return;
        }
        if (currentGroupId.equals("20000870")) {
            IBaseWidgetGroup.changeContentTab("1", "20000870", "android-phone-wallet-o2ointlhome",
                    "com.alipay.android.phone.wallet.o2ointl.o2ointlhome.O2oIntlWidgetGroup");
        }
    }

    /**
     * Brings the TabHost in line with the tab id stored in the TabLauncherApp. The local lastTab
     * is the TabHost's current tag, not the field; a null tag means no tabs exist yet, and the
     * method returns.
     */
    private void handleTabChanged() {
        String tabId = ((TabLauncherApp) mApp).getTabId();
        String lastTab = tabHost.getCurrentTabTag();
        if (lastTab == null) {
            return;
        }
        // When the stored id is 20000003 and differs from the shown tab, app 20000003 is started
        // with the activity intent's extras and no tab is selected. billStarted prevents a second
        // start until onResume clears it.
        if (!StringUtils.equals(lastTab, tabId)
                && StringUtils.equals("20000003", tabId) && !billStarted) {
            try {
                mMicroApplicationContext.startApp("", "20000003",
                        getActivity().getIntent().getExtras());
                billStarted = true;
            } catch (AppLoadException e) {
                LoggerFactory.getTraceLogger().error("TabLauncher", e);
            }
            return;
        }
        if (!lastTab.equals(tabId)) {
            tabHost.setCurrentTabByTag(tabId);
        }
    }

    /**
     * Forwards resume to ActivityHelper and, on API 14 or newer, clears the startup safeguard
     * flags. It then broadcasts the launcher status "state=onResume" and schedules group refreshes
     * for the stored tab id.
     */
    final void helperOnResume() {
        if (mActivityHelper != null) {
            mActivityHelper.onResume();
            if (Build.VERSION.SDK_INT >= 14) {
                ActivityHelper.eraseStartupSafeguardFlags();
            }
        }

        sendBroadcast("com.alipay.mobile.LAUNCHER_STATUS_CHANGED", "state=onResume");
        String tabId = ((TabLauncherApp) mApp).getTabId();
        LoggerFactory.getTraceLogger().debug(TAG, "tabIdStatusChanged(tabId)");
        tabIdStatusChanged(tabId);
    }

    /**
     * Sends a local broadcast. A non-null extra goes out as "data", together with the current tab
     * tag as "extra"; this part needs tabHost to exist. A detached fragment falls back to the
     * application context.
     */
    final void sendBroadcast(String action, String extra) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (extra != null) {
            intent.putExtra("data", extra);
            intent.putExtra("extra", tabHost.getCurrentTabTag());
        }
        Context toContext = getActivity();
        if (toContext == null)
            toContext = LauncherApplicationAgent.getInstance().getApplicationContext();
        LocalBroadcastManager.getInstance(toContext).sendBroadcast(intent);
    }

    private void tabIdStatusChanged(final String tabId) {
        // 第一次需要1s的延时，之后直接处理
        if (tabChangeNeedDelay) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabChangeNeedDelay = false;
                    handleOnResume(tabId);
                }
            }, 1 * 1000);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleOnResume(tabId);
                }
            });

        }

    }

    /**
     * Attaches the gesture detector to each tab indicator view. Each call overwrites
     * isGotDefaultOnclickListener, so with four tabs the fourth child's result decides, and with
     * no tabs the flag is left as it was.
     */
    private void initGestureDetectListener() {
        LoggerFactory.getTraceLogger().info(TAG, "initGestureDetectListener");
        if (tabWidget == null) {
            LoggerFactory.getTraceLogger().info(TAG, "initGestureDetectListener tabWidget is null");
            return;
        }
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            isGotDefaultOnclickListener = TabChangeGestureDetect.setGestureDetectListener(tabWidget.getChildTabViewAt(i), mHandler);
        }
    }

    /**
     * On resume, switches from the first tab to index 2 only when the isChangeToFriendTab config
     * is "true", the app was brought to the foreground, the activity intent carries no data URI,
     * at least three groups exist, and the badge getter reports a friend-tab count above zero.
     * doTime only measures how long the check took, for the logs.
     */
    private void doChangeFriendTab() {
        ConfigService configService = (ConfigService) AlipayApplication.getInstance()
                .getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        if (configService == null) {
            return;
        }
        String isChangeTab = configService.getConfig(IS_CHANGE_TO_FRIEND);
        if (isChangeTab == null || !"true".equals(isChangeTab)) {
            return;
        }
        long doTime = System.currentTimeMillis();
        if (!ActivityHelper.isBrought2Foreground()) {
            LoggerFactory.getTraceLogger().info(TAG, "!isBrought2Foreground");
            return;
        }

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                LoggerFactory.getTraceLogger().info(TAG, "doChangeFriendTab uri not null!");
                return;
            }
        }

        // isCurrent is true when index 0 is selected; the switch below is only tried from that
        // tab.
        boolean isCurrent = tabHost.getCurrentTab() == 0;
        // 只在首页tab时处理
        if (isCurrent) {
            LoggerFactory.getTraceLogger().info(TAG, "doChangeFriendTab isLogin true");
            if (widgetGroups.size() > 2) {
                IWidgetGroup widgetGroup = (IWidgetGroup) widgetGroups.get(2);
                if (widgetGroup == null) {
                    LoggerFactory.getTraceLogger().info(TAG, "widgetGroup is null");
                    return;
                }
                if (badgeCountGetter == null) {
                    LoggerFactory.getTraceLogger().info(TAG, "badgeCountGetter is null");
                    return;
                }
                int badgeCount = badgeCountGetter.getFriendTabBadgeCount();

                // 红点数量大于0时切换到朋友tab
                if (badgeCount > 0) {
                    LoggerFactory.getTraceLogger().info(TAG, "doChangeFriendTab count = " + badgeCount + "time = " + (System.currentTimeMillis() - doTime));
                    // setCurrentTab calls onTabChanged, so the switch goes through the normal
                    // logging and refresh path.
                    tabHost.setCurrentTab(2);
                } else {
                    LoggerFactory.getTraceLogger().info(TAG, "doChangeFriendTab count = 0");
                }

                LoggerFactory.getTraceLogger().info(TAG, "changetime = " + (System.currentTimeMillis() - doTime));
            }
        }

    }

    /**
     * Returns when tabKey or tabId is empty or the fragment is detached. Otherwise it resets the
     * global-layout flag and posts a ChangeTabContentRunnable to the main looper, so the swap
     * always runs after the caller returns, even when called on the UI thread.
     */
    final void doChangeTabContent(final String tabKey, final String tabId, final String bundleName,
                                  final String className) {
        if (TextUtils.isEmpty(tabId) || TextUtils.isEmpty(tabKey) || getActivity() == null) {
            LoggerFactory.getTraceLogger().info(TAG, "tabId or tab is null or getActivity is null");
            return;
        }
        LoggerFactory.getTraceLogger().info(TAG, "onLaunchFinish bugfix");
        isFirstOnGlobalLayout = true;
        new Handler(Looper.getMainLooper()).post(new ChangeTabContentRunnable(this, tabKey, tabId, bundleName, className));
    }

    /**
     * Builds the home title bar at most once and hands it and the home search button to
     * LauncherTitleBarGetter. If the service or the title item is missing, hasInitMainTitle stays
     * false and a later call from preLoadView or onCreateView tries again.
     */
    private void initMainTitle(Activity mainActivity) {
        if (!hasInitMainTitle) {
            ItemInfo titleItem = TitleUtils.getLifeTitleItem();
            LauncherTitleBarGetter launchBarGetter = (LauncherTitleBarGetter) LauncherApplicationAgent
                    .getInstance()
                    .getMicroApplicationContext()
                    .findServiceByInterface(LauncherTitleBarGetter.class.getName());
            if (launchBarGetter != null && titleItem != null) {
                homeTitleBar = new LauncherTitleBar(mainActivity, null);
                TitleUtils.initTitleLeft(titleItem, homeTitleBar, mainActivity);
                TitleUtils.initTitleRight(titleItem, homeTitleBar,
                        mainActivity, true);
                TitleSearchButton searchBtn = TitleUtils.homeSearchButton;
                launchBarGetter.setLauncherTitleBar(homeTitleBar);
                launchBarGetter.setTitleSearchButton(searchBtn);
                hasInitMainTitle = true;
            }
        }
    }

    /**
     * Installs a view getter and a controller backed by this fragment into static hooks on
     * IBaseWidgetGroup; the most recently created fragment replaces earlier ones.
     */
    private void initIBaseWidgetGroup() {
        IBaseWidgetGroup.setTabLauncherViewGetter(new TabLauncherViewGetterImpl(this));
        IBaseWidgetGroup.setTabLauncherController(new TabLauncherControllerImpl(this));
    }

    /**
     * Registers ExitAppAdvice as an advice on MicroApplicationContextImpl.exit(); onCreateView
     * calls this each time it runs.
     */
    private void registerExitPointCut() {
        FrameworkPointCutManager
                .getInstance()
                .registerPointCutAdvice(
                        "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.exit()",
                        new ExitAppAdvice());
    }

    /**
     * Adds up the message counts of NUM-style badges across all groups and sets that total on the
     * launcher icon. A badge view that is not a BadgeView throws inside the try and is logged, so
     * it adds nothing. Example: NUM badges with 3 and 2 plus one badge of another style give 5.
     */
    final void setupBadge() {
        if (widgetGroups == null) {
            return;
        }

        int count = 0;

        for (IWidgetGroup wd : widgetGroups) {
            try {
                View v = wd.getBadgeView();
                if (v instanceof BadgeView) {
                    BadgeView badgeView = (BadgeView) v;
                    if (BadgeStyle.NUM == badgeView.getBadgeStyle()) {
                        count += badgeView.getMsgCount();
                    }
                } else {
                    throw new RuntimeException("must be BadgeView");
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }

        try {
            ShortcutBadgeManager.setBadge(getActivity(), count);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * Builds a Behavor record from the four values and sends it to the behavior logger as a click.
     */
    protected void writeLog(String userCaseID, String appID, String seedID, String param1) {
        Behavor mBehavor = new Behavor();
        mBehavor.setUserCaseID(userCaseID);
        mBehavor.setAppID(appID);
        mBehavor.setSeedID(seedID);
        mBehavor.setParam1(param1);
        LoggerFactory.getBehavorLogger().click(mBehavor);
    }

    /**
     * Decides whether a gesture unlock must run before an incoming URI is processed. When no
     * gesture is needed, the URI is processed at once. Otherwise the saved-state path uses
     * restoreStateValidateGesture, and the normal path asks the gesture strategy. The
     * GestureResultCallback carries the URI and needCallBack. Returns false on every early path,
     * else the service's result.
     */
    private boolean callGestureApp(final Uri data, final boolean needCallBack, boolean isTmpPath) {
        boolean needPop = false;

        // Tells GestureDataCenter that a callback is pending; processGestureCallBack clears the
        // flag when it handles the URI.
        if (needCallBack) {
            GestureDataCenter.getInstance().setNeedNotifyCallBack(true);
        }

        if (!this.isNeedCallGesture()) {
            LoggerFactory.getTraceLogger().info(TAG, "no need to call gestureApp");
            processGestureCallBack(data, needCallBack);
            return needPop;
        }

        LoggerFactory.getTraceLogger().info(TAG, "need to call gestureApp");
        final GestureService gestureService = (GestureService) mMicroApplicationContext.getExtServiceByInterface(GestureService.class.getName());

        if (gestureService == null) {
            return needPop;
        }

        GestureResultCallback gestureCallBack = new GestureResultCallback(this, data, needCallBack);

        if (isTmpPath) {
            LoggerFactory.getTraceLogger().info("GestureServiceImpl", "TabLauncher callGestureApp restoreStateValidateGesture");
            return gestureService.restoreStateValidateGesture(gestureCallBack);
        } else {
            LoggerFactory.getTraceLogger().info("GestureServiceImpl", "TabLauncher callGestureApp validateStartClientGesture");
            boolean gestureStrategyFlag = GestureDataCenter.getInstance().gestureStrategyLaunch(gestureService.isCanPassGesture(), data, true);
            // When the strategy says no gesture is needed for this launch, the pass flag is set
            // and the URI is processed right away.
            if (!gestureStrategyFlag) {
                LoggerFactory.getTraceLogger().info(TAG, "callGestureApp setNeedAuthGesture true");
                gestureService.setGesturePassFlag();
                processGestureCallBack(data, needCallBack);
                return needPop;
            }

            boolean needLogin = GestureDataCenter.getInstance().isNeedLogin(data);
            // When login is needed, checks two seconds later whether any logon id exists and, if
            // none does, logs the trace and opens the login app; hasGesture is "NO" when the
            // service reports the gesture can be passed.
            if (needLogin) {
                LoggerFactory.getTraceLogger().info(TAG, "客户端未启动的情况下,2秒后判断下登录状态");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccountService accountService = (AccountService) mMicroApplicationContext
                                .getExtServiceByInterface(AccountService.class.getName());
                        if (accountService != null && TextUtils.isEmpty(accountService.getCurrentLoginLogonId())) {
                            writeLog(loginCaseId, "", loginSeedID, "callGestureApp call to LoginApp");
                            HostUtil.toLoginApp(null);
                        }
                    }
                }, 2 * 1000);
                String hasGesture = gestureService.isCanPassGesture() ? "NO" : "YES";
                writeLog("UC-HB-D23", "88888888", "NeedGesture", hasGesture);
            }
            return gestureService.validateGestureIfNecessary(gestureCallBack);
        }
    }

    /**
     * Handles a URI whose last path segment is "login" as a login result. Its query is parsed into
     * a bundle: "success" starts targetAppId from 20000001, "fail" opens the login app with the
     * bundle, and "list" starts 20000018. Any login URI returns true, even with another status.
     * Other URIs go through the gesture check only on create; on new intents they return false.
     */
    private boolean performUriLaunch(Intent intent, boolean isOnCreate) {
        if (intent == null) {
            return false;
        }
        final Uri uri = intent.getData();
        if (uri != null && "login".equals(uri.getLastPathSegment())) {
            Bundle bundle = BundleUtil.serialBundle(uri.getQuery());
            String loginStatus = bundle.getString("loginStatus");
            // 登录成功的回调处理
            if ("success".equals(loginStatus)) {
                String targetAppId = bundle.getString("targetAppId");
                StartupConstants.mTabLauncherCallLogin = true;

                appTransfer(targetAppId, bundle);
            } else if ("fail".equals(loginStatus)) {
                writeLog("UC-ZHAQ-56", "", "loginTrace", "performUriLaunch LoginApp");
                StartupConstants.mTabLauncherCallLogin = true;
                HostUtil.toLoginApp(bundle);
            } else if ("list".equals(loginStatus)) {
                StartupConstants.mTabLauncherCallLogin = true;
                appTransfer("20000018", bundle);
            }
            return true;
        }
        if (isOnCreate) {
            return callGestureService(uri);
        }
        return false;
    }


    /**
     * needCallBack is true exactly when a URI is present, and the saved-state path is chosen when
     * the "_share_tmp_" preferences contain the key "@@".
     */
    private boolean callGestureService(Uri data) {
        boolean fromTmpPath = data != null;
        SharedPreferences gesturePreferences = getActivity().getApplicationContext().getSharedPreferences("_share_tmp_", Context.MODE_PRIVATE);
        boolean isTmpPath = gesturePreferences.contains("@@");
        return callGestureApp(data, fromTmpPath, isTmpPath);
    }

    /**
     * Needs a gesture only when both the cached per-user mode and GestureDataCenter's mode are
     * "normal". An empty cache is filled from the data center first. Example: the cache holds
     * "normal" but the data center now reports another mode; the cache is overwritten with that
     * mode and the method returns false.
     */
    private boolean isNeedCallGesture() {
        String gestureMode = SecuritySharedPreferences.getStringWithUserId(
                "com.alipay.android.phone.wallet.accountauth", "gestureMode", false);
        if (TextUtils.isEmpty(gestureMode)) {
            gestureMode = GestureDataCenter.getInstance().getGestureMode();
            SecuritySharedPreferences.putStringWithUserId("com.alipay.android.phone.wallet.accountauth",
                    "gestureMode",
                    gestureMode, false);
        }
        LoggerFactory.getTraceLogger().info(TAG,
                "gestureMode from sp: " + gestureMode);
        if (!"normal".equals(gestureMode)) {
            return false;
        } else {
            gestureMode = GestureDataCenter.getInstance().getGestureMode();
            if (!"normal".equals(gestureMode)) {
                LoggerFactory.getTraceLogger().info(TAG,
                        "gestureMode from db: " + gestureMode);
                SecuritySharedPreferences.putStringWithUserId(
                        "com.alipay.android.phone.wallet.accountauth", "gestureMode",
                        gestureMode, false);
                return false;
            } else return true;
        }

    }

    /**
     * Starts targetAppId with 20000001 as the source app; an empty id is ignored, and a load
     * failure is only logged.
     */
    private void appTransfer(String targetAppId, Bundle bundle) {
        try {
            if (!TextUtils.isEmpty(targetAppId)) {
                mMicroApplicationContext.startApp("20000001",
                        targetAppId, bundle);
            }
        } catch (AppLoadException e) {
            LoggerFactory.getTraceLogger().error(TAG, "" + e.getStackTrace());
        }
    }

    /**
     * Clears the context's top apps and state, starts the entry app with a copy of the fragment
     * arguments plus TabLauncherFragmentLaunch = true, and binds the activity. It then takes app
     * 20000001 as mApp, registers the current o2o tab under key "1", creates the widget factory
     * (unless preLoad already did) and reloads definitions. onCreate and onCreateView depend on
     * mApp and the factory set here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMicroApplicationContext.clearTopApps();
        mMicroApplicationContext.clearState();
        LoggerFactory.getTraceLogger().info(TAG, "onAttach!!");

        Bundle bundle = new Bundle();
        if (getArguments() != null)
            bundle.putAll(getArguments());
        bundle.putBoolean("TabLauncherFragmentLaunch", true);
        mMicroApplicationContext.startEntryApp(bundle);
        mMicroApplicationContext.updateActivity(getActivity());
        mApp = (ActivityApplication) mMicroApplicationContext.findAppById("20000001");
        mApp.pushActivity(activity);
        initTablauncherApp();
        initResources(activity);
        reloadDefinitaion();
    }

    /**
     * TabHost calls this the first time each tab is shown and keeps the returned view, so the work
     * in createTabContentForPatch runs once per tab tag.
     */
    @Override
    public View createTabContent(String tag) {
        if (HostUtil.shouldDoAndFixTest()) {
            LoggerFactory.getMonitorLogger().apm("AndFixTest",
                    "TabLauncherFragment.createTabContent.before", null,
                    null);
        }

        View content = createTabContentForPatch(tag);

        return content;
    }

    /**
     * Returns the first non-null group whose id equals id, ignoring case; it returns null when no
     * groups are loaded, when id is null, or when nothing matches.
     */
    IWidgetGroup findWidgetGroupById(String id) {
        if (widgetGroups == null) {
            return null;
        }
        for (IWidgetGroup widgetGroup : widgetGroups) {
            if (widgetGroup != null && widgetGroup.getId().equalsIgnoreCase(id)) {
                return widgetGroup;
            }
        }
        return null;
    }

    /**
     * Returns null until initTab has created the class loader.
     */
    public ClassLoader getClassLoader() {
        return mClassLoader != null ? mClassLoader : null;
    }

    /**
     * Builds the widget factory ahead of time; because initResources returns when the factory
     * exists, a later onAttach reuses it.
     */
    public void preLoad(Activity microApplicationContext) {
        initResources(microApplicationContext);
    }

    /**
     * Builds the home title and calls onPreLoad on every loaded group. It needs preLoad to have
     * run first: with no factory, the resulting exception is caught and logged. The local list
     * does not update the widgetGroups field.
     */
    public void preLoadView(Activity microApplicationContext) {
        initMainTitle(microApplicationContext);
        try {
            LoggerFactory.getTraceLogger().info(TAG, "before preLoadView");
            List<IWidgetGroup> widgetGroups = mXmlWidgetFactory.getAllWidgetGroups();
            for (int i = 0; i < widgetGroups.size(); i++) {
                IWidgetGroup wideGroup = widgetGroups.get(i);
                if (wideGroup != null) {
                    ((IBaseWidgetGroup) wideGroup).onPreLoad(microApplicationContext);
                }
            }
            LoggerFactory.getTraceLogger().info(TAG, "after preLoadView");
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "preLoadView error", e);
        }
    }

    public void setActivityAgent(Object mActivityAgent) {
        this.mActivityAgent = mActivityAgent;
    }

    /**
     * Returns false only when mApp is a TabLauncherApp and is the top running app; in every other
     * case it returns true.
     */
    @Override
    public boolean handleThrottle() {
        boolean isTabLauncherTaskTop = mApp instanceof TabLauncherApp && mApp == mMicroApplicationContext.findTopRunningApp();
        return isTabLauncherTaskTop ? false : true;
    }

    /**
     * Sends a made-up back ACTION_DOWN through onKeyDown, so back handling has one path.
     */
    public boolean onBackPressed() {
        return onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The group of the shown tab handles the key first. An unhandled back moves the whole app to
     * the background instead of finishing the activity, and any other unhandled key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        IWidgetGroup currentTabWidget = findWidgetGroupById(tabHost.getCurrentTabTag());
        if (currentTabWidget != null && currentTabWidget.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlipayApplication.getInstance().getMicroApplicationContext().background(null);
            return true;
        }
        return false;
    }

    /**
     * Creates the ActivityHelper and writes mApp, set earlier in onAttach, into its private "mApp"
     * field by reflection; if that fails, the error is logged and the helper keeps its own value.
     * The throttle interceptor registered here is removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerFactory.getTraceLogger().info(TAG, "onCreate!!");

        mActivityHelper = new ActivityHelper(getActivity());
        try {
            Field field = mActivityHelper.getClass().getDeclaredField("mApp");
            field.setAccessible(true);
            field.set(mActivityHelper, mApp);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        UserSceneService userSceneService = (UserSceneService) mMicroApplicationContext
                .findServiceByInterface(UserSceneService.class.getName());
        if (userSceneService != null) {
            userSceneService.addThrottleInterceptor(this);
        }

    }

    /**
     * Builds the tab UI. isOnCreate is true from before the launch URI is handled until all tabs
     * exist. Tabs are attached after the change listener is set, then badge, keyboard and tab-bar
     * hooks are installed and the welcome screen is hidden. Returns the inflated root view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LoggerFactory.getTraceLogger().info(TAG, "onCreateView!!");
        // Fetches the friend title item on a separate thread while the layout inflates; the
        // returned value is not kept here.
        Thread preload = new Thread(new Runnable() {

            @Override
            public void run() {
                TitleUtils.getFriendTitleItem();
            }
        });
        preload.setPriority(Thread.NORM_PRIORITY);
        preload.start();

        isOnCreate = true;
        View currentView = LayoutInflater.from(getActivity()).inflate(R.layout.launcher_tab, container, false);

        statusBarView = currentView.findViewById(R.id.tab_status_bar_view);

        tabHost = (TabHost) currentView.findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) currentView.findViewById(android.R.id.tabs);
        // A ClassCastException here means the inflated views are not the expected classes. The
        // error message states whether the tablauncher native library file exists and its size,
        // and the exception is rethrown so creation fails.
        try {
            tabcontentParent = (RelativeLayout) currentView.findViewById(R.id.tabcontent_parent);
            titlebar = (LauncherTitleBar) currentView.findViewById(R.id.launcher_title_bar);
        } catch (ClassCastException e) {
            File file = new File(getActivity().getApplicationInfo().dataDir + File.separator + "lib", "libandroid-phone-businesscommon-tablauncher.so");
            String msg = "tablauncher.so not in lib";
            if (file.exists()) {
                msg = "tablauncher.so size: " + file.length();
            }
            LoggerFactory.getTraceLogger().error(TAG, msg, e);
            throw new RuntimeException(msg, e);
        }
        // For example, at density 3.0 the 48dp bar gives 144 px.
        titlebarheight = DensityUtil.dip2px(getActivity(), 48.0F);
        tabcontent = (FrameLayout) currentView.findViewById(android.R.id.tabcontent);

        initMainTitle(getActivity());

        setTabWidgetBackground(tabWidget);

        initIBaseWidgetGroup();

        Intent intent = getActivity().getIntent();

        clearDtMonitor();
        // The launch URI is handled before the tabs exist; with isOnCreate true, a URI that is not
        // a login URI goes to the gesture check.
        performUriLaunch(intent, true);

        // The listener is set before initTab because the first addTab selects tab 0 and calls
        // onTabChanged, which must find isOnCreate still true.
        tabHost.setOnTabChangedListener(this);
        tabHost.setup();
        initTab();
        // Badge totals are first computed three seconds after the view is built; onPause
        // recomputes them too.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupBadge();
            }
        }, 3 * 1000);
        registerExitPointCut();
        APKeyboard.kb = new KeyboardEditEndListener(this);

        IBaseWidgetGroup.setTabbarGetter(new IBaseWidgetGroup.TabbarGetter() {
            @Override
            public TabWidget getTabbar() {
                return tabWidget;
            }
        });
        badgeCountGetter = new BadgeCountGetter(getActivity());
        isOnCreate = false;

        WelcomeHider.setTabLauncherOnGlobalLayout(getActivity(), false);
        WelcomeHider.setTabLauncherReady(getActivity(), true);
        // The welcome screen counts as finished when now is no more than 500 ms before its target
        // hide time. Example: target 10 000, now 9 600 gives -400, which counts as finished; now 9
        // 400 gives -600, which does not.
        long timeDisparity = SystemClock.elapsedRealtime() - WelcomeHider.mTargetHideWelcomeTime;
        if (timeDisparity >= -500) {
            WelcomeHider.setWelcomeFinished(getActivity(), true);
        }
        WelcomeHider.hideWelcome(getActivity());
        setStatusView(getActivity());

        if (HostUtil.shouldDoAndFixTest()) {
            LoggerFactory.getMonitorLogger().apm(
                    "AndFixTest",
                    "FRAMEWORK_ACTIVITY_USERLEAVEHINT.before",
                    null, null);
            Intent introspectionIntent = new Intent("com.alipay.mobile.ANDFIX_TEST_BROADCAST");
            LocalBroadcastManager
                    .getInstance(
                            LauncherApplicationAgent.getInstance().getApplicationContext())
                    .sendBroadcast(introspectionIntent);
        }

        if (HostUtil.shouldDoAndFixTest()) {
            LoggerFactory.getMonitorLogger().apm("AndFixTest",
                    "TabLauncherFragment.andFixTry.Outside.before", null, null);
            andFixTryOutside();
        }
        // Switches the root view to a software layer when HostUtil says hardware acceleration
        // should stop.
        if (HostUtil.shouldStopHWA()) {
            currentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return currentView;
    }

    /**
     * Sizes the status bar placeholder to the system "status_bar_height" dimension and shows it,
     * on Lollipop or newer only. If the dimension is missing or zero, the view is left unchanged.
     */
    private void setStatusView(Activity activity) {
        if (activity != null) {
            int statusBarHeight = -1;
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
            if (statusBarHeight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
                lp.height = statusBarHeight;
                statusBarView.setLayoutParams(lp);
                statusBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forwards destroy to the helper, removes the throttle interceptor, then calls destroy on
     * every non-null group. When no groups were loaded, it returns before mActivityAgent is
     * cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LoggerFactory.getTraceLogger().info(TabLauncherFragment.TAG + "_", "call Fragment onDestroy()");
        if (mActivityHelper != null) {
            mActivityHelper.onDestroy();
        }

        UserSceneService userSceneService = (UserSceneService) mMicroApplicationContext
                .findServiceByInterface(UserSceneService.class.getName());
        if (userSceneService != null) {
            userSceneService.removeThrottleInterceptor(this);
        }
        if (widgetGroups == null) {
            return;
        }

        LogCatUtil.debug(TabLauncherFragment.TAG + "_", "call Fragment onDestroy(), widgetGroups is not null, call IWidgetGroup.destroy()");
        for (IWidgetGroup widgetGroup : widgetGroups) {
            if (widgetGroup != null)
                widgetGroup.destroy();
        }
        mActivityAgent = null;
    }

    /**
     * Stores the new intent on the activity so later getIntent calls see it. Without an
     * AccountService it stops there. With no logged-in user it opens the login app and still goes
     * on: login-result URIs are handled, the shown tab is matched to the stored id, and group
     * refreshes are scheduled.
     */
    public void onNewIntent(Intent intent) {
        if (mActivityHelper != null) {
            mActivityHelper.onNewIntent(intent);
        }
        getActivity().setIntent(intent);
        AccountService accountService = (AccountService) mMicroApplicationContext
                .getExtServiceByInterface(AccountService.class.getName());
        if (accountService == null) {
            return;
        }
        if (TextUtils.isEmpty(accountService.getCurrentLoginLogonId())) {
            LoggerFactory.getTraceLogger().debug(TAG, "onNewIntent call to LoginApp");
            writeLog("UC-ZHAQ-56", "", "loginTrace", "onNewIntent call to LoginApp");
            HostUtil.toLoginApp(null);
        }
        performUriLaunch(intent, false);
        handleTabChanged();
        if (mApp instanceof TabLauncherApp) {
            String tabId = ((TabLauncherApp) mApp).getTabId();
            LoggerFactory.getTraceLogger().debug(TAG, "tabIdStatusChanged(tabId)");
            tabIdStatusChanged(tabId);
        }
    }

    /**
     * Gives the content a top padding equal to the title bar height only for tab 20000217.
     * Smoothness monitoring: for the same tab, a unit is started when the window has focus and
     * ended when it does not. For a new tab, the previous unit is always ended and the new one is
     * started only with focus. The call is then routed with or without the gesture check.
     */
    @Override
    public void onTabChanged(final String tabId) {
        if ("20000217".equals(tabId)) {
            tabcontent.setPadding(0, titlebarheight, 0, 0);
        } else {
            tabcontent.setPadding(0, 0, 0, 0);
        }

        Activity activity = getActivity();
        if (tabId.equals(lastTabId)) {
            if (activity != null && activity.hasWindowFocus()) {
                controlSmoothnessStart(tabId);
            } else {
                controlSmoothnessEnd(tabId);
            }
        } else {
            // 结束上一个，开始新的
            if (activity != null && activity.hasWindowFocus()) {
                controlSmoothnessEnd(lastTabId);
                controlSmoothnessStart(tabId);
            } else {
                controlSmoothnessEnd(lastTabId);
                controlSmoothnessEnd(tabId);
            }
            lastTabId = tabId;
        }
        if (isGotDefaultOnclickListener) {
            _onTabChanged(tabId);
        } else {
            gestureOnTabChanged(tabId);
        }
    }

    /**
     * Reports the end of a smoothness-monitor unit for the given app id; an empty name sends
     * nothing.
     */
    private void controlSmoothnessEnd(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Bundle smoothnessEventBundle = new Bundle();
        smoothnessEventBundle.putString("SMOOTH_MONITOR_UNIT_TYPE", "APP");
        smoothnessEventBundle.putString("SMOOTH_MONITOR_UNIT_ID", name);
        smoothnessEventBundle.putString("UNIT_MONITOR_CONTROL", "UNIT_MONITOR_END");
        APMFactory.getAPMAgent().handleSmoothnessEvent(smoothnessEventBundle);
    }

    /**
     * Reports the start of a smoothness-monitor unit for the given app id; an empty name sends
     * nothing.
     */
    private void controlSmoothnessStart(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Bundle smoothnessEventBundle = new Bundle();
        smoothnessEventBundle.putString("SMOOTH_MONITOR_UNIT_TYPE", "APP");
        smoothnessEventBundle.putString("SMOOTH_MONITOR_UNIT_ID", name);
        smoothnessEventBundle.putString("UNIT_MONITOR_CONTROL", "UNIT_MONITOR_START");
        APMFactory.getAPMAgent().handleSmoothnessEvent(smoothnessEventBundle);
    }

    /**
     * Acts only when a callback was requested: it clears the pending flag in GestureDataCenter and
     * passes the URI to SchemeService.
     */
    final void processGestureCallBack(Uri data, boolean needCallBack) {
        if (needCallBack) {
            LoggerFactory.getTraceLogger().info(TAG, "processGestureCallBack");
            GestureDataCenter.getInstance().setNeedNotifyCallBack(false);
            processPush(data);
        }
    }

    private void processPush(Uri data) {
        ((SchemeService) mMicroApplicationContext.findServiceByInterface(SchemeService.class.getName())).process(data);
    }

    /**
     * Returns null when ConfigService is missing or the lookup throws; callers compare the result
     * with constants, so null counts as "not set".
     */
    private String getConfigStr(String ConfigKey) {
        String rst = null;
        try {
            ConfigService mConfigService = (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            if (mConfigService == null) {
                return rst;
            }
            rst = mConfigService.getConfig(ConfigKey);
        } catch (Exception e) {

        }
        return rst;
    }

    /**
     * Unless "performance_startup_alive" is true in the default preferences, the "dtLogMonitor"
     * scheme parameter is cleared before the launch URI is handled.
     */
    private void clearDtMonitor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LauncherApplicationAgent.getInstance().getApplicationContext());
        if (!sp.getBoolean("performance_startup_alive", false)) {
            LoggerFactory.getTraceLogger().info(TAG, "clearDtMonitor");
            ((SchemeService) mMicroApplicationContext
                    .findServiceByInterface(SchemeService.class.getName()))
                    .saveSchemeParam("dtLogMonitor", "");
        }
    }

    /**
     * The first pause runs helperOnResume, which the first onResume skipped. The pause then sets
     * the global pause flag, which blocks the delayed onRefresh in _onTabChanged, pauses the shown
     * group and records a leave event. Finally it broadcasts "state=onPause", updates the icon
     * badge and ends the open smoothness unit.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!onResumeCalled) {
            onResumeCalled = true;
            helperOnResume();
        }

        StartupConstants.mOnPauseFlag = true;
        if (mActivityHelper != null) {
            mActivityHelper.onPause();
        }
        if (widgetGroups != null) {
            IWidgetGroup currentTabWidget = widgetGroups.get(currentTab);
            if (currentTabWidget != null) {
                ((IBaseWidgetGroup) currentTabWidget).onPause();
            }
        }

        IWidgetGroup currentTabWidget = findWidgetGroupById(tabHost.getCurrentTabTag());
        if (currentTabWidget != null) {
            TrackIntegrator.getInstance().leaveView(tabHost.getCurrentView(),
                    currentTabWidget.getClass().getName());
        }

        sendBroadcast("com.alipay.mobile.LAUNCHER_STATUS_CHANGED", "state=onPause");
        setupBadge();

        controlSmoothnessEnd(lastTabId);
    }

    /**
     * Resizes the status bar and may switch to tab index 2 before super.onResume. helperOnResume
     * runs only after the first pause. For a TabLauncherApp it then records the enter event,
     * restores the stored tab, runs the top-app check and restarts smoothness monitoring.
     */
    @Override
    public void onResume() {
        LoggerFactory.getTraceLogger().info(TAG, "onResume!!");
        setStatusView(getActivity());
        doChangeFriendTab();
        super.onResume();

        if (onResumeCalled) {
            helperOnResume();
        }

        if (!(mApp instanceof TabLauncherApp)) {
            return;
        }
        String tabId = ((TabLauncherApp) mApp).getTabId();

        LoggerFactory.getLogContext().notifyClientEvent("subappResume", tabId);
        IWidgetGroup currentTabWidget = findWidgetGroupById(tabHost.getCurrentTabTag());
        if (currentTabWidget != null) {
            TrackIntegrator.getInstance().enterView(tabHost.getCurrentView(),
                    currentTabWidget.getClass().getName(), tabId,
                    tabId);
        }
        handleTabChanged();
        // Clearing the flag here means it only blocks repeat starts of app 20000003 between an
        // onNewIntent and the next onResume. A start made by the handleTabChanged call just above
        // is also cleared.
        if (billStarted) {
            billStarted = false;
        }

        checkAndFixTopAppidError();

        controlSmoothnessStart(lastTabId);
    }

    /**
     * Saves the shown tab tag into the TabLauncherApp so a later handleTabChanged selects the same
     * tab again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mApp instanceof TabLauncherApp) {
            ((TabLauncherApp) mApp).setTabId(tabHost.getCurrentTabTag());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        LoggerFactory.getTraceLogger().info(TAG, "onStart!!");
        if (mActivityHelper != null) {
            mActivityHelper.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActivityHelper != null) {
            mActivityHelper.onStop();
        }
    }

    /**
     * When this app and this activity class are both on top, removes "performance_startup" and
     * sets the key made of versionName plus "_startup" to false in the default preferences.
     * Failures, such as no top activity, are logged as warnings.
     */
    public void onUserLeaveHint() {
        if (mActivityHelper != null) {
            mActivityHelper.onUserLeaveHint();
        }
        try {
            boolean isTopApp = mApp.getAppId().equals(
                    mMicroApplicationContext.findTopRunningApp().getAppId());
            boolean isTopActivity = getActivity().getClass().getName()
                    .equals(((Activity) mMicroApplicationContext.getTopActivity().get()).getClass().getName());
            if (isTopApp && isTopActivity) {
                Context appContext = mMicroApplicationContext.getApplicationContext();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
                String version = appContext.getPackageManager().getPackageInfo(
                        appContext.getPackageName(), 0).versionName;
                String key = version + "_startup";
                sp.edit().remove("performance_startup").putBoolean(key, false).apply();
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoggerFactory.getTraceLogger().info(TAG, "onViewCreated!!");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (mActivityHelper != null) {
            mActivityHelper.onWindowFocusChanged(hasFocus);
        }
        StartupRuler.getInstance(LauncherApplicationAgent.getInstance()
                .getApplicationContext()).ruleOnWindowFocusChanged(getActivity().getClass().getName(),
                hasFocus);
    }

    /**
     * Applies the color only while the activity is not finishing, index 0 is shown, and
     * LAUNCHER_CHANGE_STATUS_BAR_COLOR is not "1". The stored color is reapplied when
     * _onTabChanged returns to 20000002.
     */
    @Override
    public void setStatusBarColor(int color) {
        if (!getActivity().isFinishing() && currentTab == 0
                && !TextUtils.equals(getConfigStr("LAUNCHER_CHANGE_STATUS_BAR_COLOR"), "1")) {
            statusBarView.setBackgroundColor(color);
            this.homeStatusBarColor = color;
            LogCatUtil.debug(TAG, "ALIPAY_HOME setStatusBarColor, color is : " + color);
        }
    }

    /**
     * Broadcasts an uninstall request for the shortcut with this name whose intent targets the
     * package's login activity; the home launcher matches both the name and the intent.
     */
    private void unInstallShortcut(String shortName) {
        ComponentName component = new ComponentName(getActivity().getPackageName(), getActivity()
                .getPackageName()
                + ".AlipayLogin");
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN).addCategory(
                Intent.CATEGORY_LAUNCHER).setComponent(component);
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortName);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Destroys the top running app when it is not 20000001, the check is not turned off by config,
     * its id is 88886666 or in the configured list, and it is an ActivityApplication with no
     * activity left that is not finishing. Example: the list value "123, 456" adds "123" and "456"
     * after trimming. An app with zero activities also counts as all finishing, and all exceptions
     * are swallowed.
     */
    private void checkAndFixTopAppidError() {
        try {
            final MicroApplication app = AlipayApplication.getInstance().getMicroApplicationContext().findTopRunningApp();
            if (app == null) {
                return;
            }
            if (TextUtils.equals(app.getAppId(), "20000001")) {
                return;
            }

            if ("NO".equals(getConfigStr(CATCH_CAT_APPID_FIX))) {
                return;
            }

            List<String> configApps = new ArrayList<>();
            configApps.add("88886666");
            String configAppsStr = getConfigStr(CATCH_CAT_APPID_FIX_DATA);
            if (!TextUtils.isEmpty(configAppsStr)) {
                try {
                    String[] appArray = configAppsStr.split(",");
                    for (int idx = 0; idx < appArray.length; idx++) {
                        if (!TextUtils.isEmpty(appArray[idx])) {
                            configApps.add(appArray[idx].trim());
                        }
                    }
                } catch (Exception e) {
                }
            }
            boolean needFixCrash = false;
            for (String configApp : configApps) {
                if (TextUtils.equals(configApp, app.getAppId())) {
                    needFixCrash = true;
                    break;
                }
            }
            // destroy the listed top app when all of its activities are finishing
            if (needFixCrash && app instanceof ActivityApplication) {
                ActivityApplication aapp = ((ActivityApplication) app);
                int count = aapp.getActiveActivityCount();
                boolean allfinish = true;
                for (int idx = 0; idx < count; idx++) {
                    Activity act = aapp.getActivityAt(idx);
                    if (act != null && !act.isFinishing()) {
                        allfinish = false;
                        break;
                    }
                }
                if (allfinish) {
                    LoggerFactory.getTraceLogger().error(TAG, "CATCH_CAT_APPID_FIX");
                    app.destroy(null);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showAllApps() {

    }

    /**
     * Registers the current o2o tab under key "1", both in WidgetGroupDao's tab map and, for a
     * TabLauncherApp, in the app's own map of ids. An empty id leaves both maps unchanged.
     */
    final void initTablauncherApp() {
        WidgetGroup currentO2oTab = LauncherUtil.getCurrentKoubeiTab(LauncherApplicationAgent
                .getInstance().getApplicationContext());
        String currentO2oId = currentO2oTab.getId();
        if (TextUtils.isEmpty(currentO2oId)) {
            return;
        }

        WidgetGroupDao.getTabMaps().put("1", currentO2oTab);

        LoggerFactory.getTraceLogger().info(TAG, "initTablauncherApp currento2oId = " + currentO2oId);
        if (mApp instanceof TabLauncherApp) {
            ((TabLauncherApp) mApp).getTabMaps().put("1", currentO2oId);
        }
    }

    /**
     * Returns -1 without a title bar. Otherwise it fetches the ad service, sets up the friend
     * title bar's left and right parts, keeps its left switch container for showFriendTitleBar,
     * schedules an ad refresh with zero delay and sets hasInit. It runs once, from the first idle
     * moment or the first content creation for a tab other than 20000002.
     */
    final int initTitleBar() {
        if (titlebar == null)
            return -1;
        mAdsService = (AdvertisementService) AlipayApplication.getInstance()
                .getMicroApplicationContext()
                .getExtServiceByInterface(AdvertisementService.class.getName());
        ItemInfo item = TitleUtils.getFriendTitleItem();

        TitleUtils.initFriendTitleLeft(titlebar, getActivity());
        TitleUtils.initTitleRight(item, titlebar, getActivity(), false);

        leftSwithContainer = titlebar.getLeftSwitchContainer();
        if (HostUtil.shouldDoAndFixTest()) {
            LoggerFactory.getMonitorLogger().apm("AndFixTest",
                    "TabLauncherFragment.initTitleBar.after", null, null);
        }
        // refresh ads
        ((TaskScheduleService) mMicroApplicationContext.findServiceByInterface(TaskScheduleService.class
                .getName()))
                .schedule(new BatchGetSpaceInfoRunnable(this), "tablauncher_refresh_ads", 0, TimeUnit.MILLISECONDS);
        hasInit = true;
        return 0;
    }

    /**
     * Builds the content view for one tab tag and returns null when no group matches. On slow CPUs
     * it returns a loading view and posts a runnable to fill it later, skipping the title-bar step
     * below.
     */
    private View createTabContentForPatch(String tag) {
        IWidgetGroup mapperFragment = null;
        View createViewRet = null;

        mapperFragment = findWidgetGroupById(tag);
        if (mapperFragment != null) {
            // 慢速机先显示loading，再异步创建tab内容
            if (isTabNeedLoading(tag)) {
                FrameLayout loadingView = (FrameLayout) LayoutInflater.from(getActivity())
                        .inflate(R.layout.launcher_tab_loading, null);
                TabLauncherFragment$CreateTabRunnable runnable = new TabLauncherFragment$CreateTabRunnable(this, mapperFragment, loadingView, tag);
                mHandler.post(runnable);
                return loadingView;
            }
            createViewRet = mapperFragment.getView();

            if (createViewRet != null) {

                // EmptyTabChecker inspects the group's view, and a global-layout listener is
                // attached to it with the tag before the view is handed to the TabHost.
                EmptyTabChecker.check(createViewRet, tag);

                createViewRet.getViewTreeObserver().addOnGlobalLayoutListener(new TabLauncherFragment$TabChangeTimeRunnable(this, tag,
                        createViewRet));
                // A view can have only one parent, and TabHost adds the returned view itself, so
                // any previous parent must let it go first.
                ViewGroup viewGroup = (ViewGroup) createViewRet.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(createViewRet);
                }
            }
        }

        // The first time content is built for a tab other than 20000002, the title bar is set up
        // here, if the idle handler has not already done it.
        if (!TextUtils.equals("20000002", tag) && !hasInit) {
            if (HostUtil.shouldDoAndFixTest()) {
                LoggerFactory.getMonitorLogger().apm("AndFixTest",
                        "TabLauncherFragment.initTitleBar.before", null, null);
            }
            initTitleBar();
        }

        if (HostUtil.shouldDoAndFixTest()) {
            LoggerFactory.getMonitorLogger().apm("AndFixTest",
                    "TabLauncherFragment.createTabContent.after", null, null);
        }


        return createViewRet;
    }

    /**
     * 慢速机（CPU核数不超过2）上，除首页和口碑外的tab需要loading
     */
    private boolean isTabNeedLoading(String tag) {
        // A CPU is slow only when its core count is known and at most 2; the values -1 and -100
        // are excluded. Example: 2 cores and tag 20000004 give true, 4 cores give false, and tags
        // 20000002 and 20000238 give false on any CPU.
        int numCores = DeviceHWInfo.getNumberOfCPUCores();
        boolean isSlowCpu = numCores != -1 && numCores != -100 && numCores <= 2;
        boolean isNotO2o = !"20000002"
                .equals(tag)
                && !"20000238".equals(tag);


        return isSlowCpu && isNotO2o;
    }

    /**
     * Builds the widget factory only once. setFragmentAttached(false) is called on the activity
     * agent before the factory is built and setFragmentAttached(true) after it; if either
     * reflective call fails, it is logged and the factory is still built.
     */
    private void initResources(Activity currentTabLauncher) {
        if (mXmlWidgetFactory != null) {
            return;
        }
        try {
            Method m = mActivityAgent.getClass().getMethod("setFragmentAttached", boolean.class);
            m.setAccessible(true);
            m.invoke(mActivityAgent, false);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
        mXmlWidgetFactory = new XmlWidgetGroupFactory(currentTabLauncher);
        try {
            Method m = mActivityAgent.getClass().getMethod("setFragmentAttached", boolean.class);
            m.setAccessible(true);
            m.invoke(mActivityAgent, true);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
    }

    /**
     * Skipped while the current o2o tab is 20000238. Otherwise definitions are reloaded with the
     * same setFragmentAttached false/true bracket used in initResources.
     */
    private void reloadDefinitaion() {
        if (mXmlWidgetFactory == null) {
            return;
        }

        // 口碑
        WidgetGroup currentO2oTab = LauncherUtil.getCurrentKoubeiTab(LauncherApplicationAgent
                .getInstance().getApplicationContext());
        if ("20000238".equals(currentO2oTab.getId())) {
            LoggerFactory.getTraceLogger().info(TabLauncherFragment.TAG,
                    "ALIPAY_O2O_TAB_ID do not reloadDefinitaion");
            return;
        }

        try {
            Method m = mActivityAgent.getClass().getMethod("setFragmentAttached", boolean.class);
            m.setAccessible(true);
            m.invoke(mActivityAgent, false);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
        mXmlWidgetFactory.loadWidgetDefinitions();
        try {
            Method m = mActivityAgent.getClass().getMethod("setFragmentAttached", boolean.class);
            m.setAccessible(true);
            m.invoke(mActivityAgent, true);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
    }

    /**
     * Takes the factory's groups, rebuilds idMaps, creates the class loader once, attaches the
     * tabs and, if needed, schedules title bar setup for the first idle moment. Requires onAttach
     * or preLoad to have built the factory.
     */
    final void initTab() {
        widgetGroups = mXmlWidgetFactory.getAllWidgetGroups();

        idMaps.clear();
        for (int i = 0; i < widgetGroups.size(); i++) {
            IWidgetGroup widgetGroup = widgetGroups.get(i);
            if (widgetGroup != null) {
                idMaps.put(i, widgetGroup.getId());
            }
        }

        if (mClassLoader == null) {
            ClassLoader innerClassLoader = getActivity().getClass().getClassLoader();
            mClassLoader = new ActivityHelper.AliPayClassLoader(innerClassLoader, innerClassLoader) {
            };

        }

        attachTab();

        // idle时初始化标题栏
        if (!hasInit) {
            // Returning false removes the idle handler after one run; the inner check skips the
            // setup if a tab's content creation has already done it.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

                @Override
                public boolean queueIdle() {
                    if (!hasInit) {
                        initTitleBar();
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Builds one tab spec per non-null group, tagged with the group id, with the group's indicator
     * view and this fragment as content factory, then adds the specs to the TabHost. The first
     * addTab selects tab 0 and calls onTabChanged. Gesture listeners are attached last, once all
     * indicator views exist.
     */
    private void attachTab() {
        TabHost.TabSpec spec = null;
        List<TabHost.TabSpec> specs = new ArrayList<TabHost.TabSpec>();
        for (int i = 0; i < widgetGroups.size(); i++) {
            IWidgetGroup widgetGroup = widgetGroups.get(i);
            if (widgetGroup == null) {
                continue;
            }
            // Fragment-style groups also receive mApp so they can work with the application.
            widgetGroup.setContext(mMicroApplicationContext);
            widgetGroup.setContext(getActivity());
            if (widgetGroup instanceof IFragmentWidgetGroup) {
                ((IFragmentWidgetGroup) widgetGroup).setActApplication(mApp);
            }
            String id = widgetGroup.getId();
            spec = tabHost.newTabSpec(id);
            View indicatorView = null;
            // If a group's indicator throws, the Resources class, whether it equals the
            // tablauncher bundle's resources, and the commonui native library's size are gathered,
            // and a RuntimeException carrying them is thrown, so attaching tabs fails.
            try {
                indicatorView = widgetGroup.getIndicator();
            } catch (Throwable e) {
                // collect resource details for the crash message
                String resourceInfo = null;
                try {
                    String resourcesCls = getActivity().getResources().getClass().getName();
                    Resources mResources = getActivity().getResources();

                    Resources tabResources = LauncherApplicationAgent.getInstance().getBundleContext().getResourcesByBundle("android-phone-businesscommon-tablauncher");

                    boolean equalRes = mResources == tabResources;
                    resourceInfo = "Resources class : " + resourcesCls + ", isEqual to tabLauncher resources : " + equalRes;
                    LoggerFactory.getTraceLogger().info(TabLauncherFragment.TAG, resourceInfo);

                    File file = new File(getActivity().getApplicationInfo().dataDir + File.separator + "lib", "libandroid-phone-mobilecommon-ui.so");
                    String msg = "commonui.so not in lib";
                    if (file.exists()) {
                        msg = "commonui.so size: " + file.length();

                    }
                    LoggerFactory.getTraceLogger().info(TabLauncherFragment.TAG, msg);
                    resourceInfo += msg;
                } catch (Throwable tt) {
                    LoggerFactory.getTraceLogger().error(TabLauncherFragment.TAG, tt);
                }

                if (resourceInfo == null) {
                    throw new RuntimeException(e);
                } else {
                    throw new RuntimeException(resourceInfo, e);
                }

            }
            // The tab id is stored on the indicator under the performance monitor key; a null
            // indicator stops tab setup with a NotFoundException naming the group id.
            if (indicatorView != null) {
                indicatorView.setTag(com.alipay.mobile.ui.R.id.performance_sdk_monitor_key, id);
            } else {
                throw new Resources.NotFoundException("indicatorView is null, widgetGroupId:" + id);
            }
            spec.setIndicator(indicatorView);
            View badgeContainer = widgetGroup.getBadgeView();

            // Badge changes on this tab are routed to a SetupBadgeChangeListener bound to this
            // fragment.
            if (badgeContainer instanceof BadgeView) {
                ((BadgeView) badgeContainer)
                        .setOnBadgeChangeListener(new SetupBadgeChangeListener(this));
            }

            spec.setContent(this);
            specs.add(spec);
        }

        for (int j = 0; j < specs.size(); j++) {
            TabHost.TabSpec addSpec = specs.get(j);
            if (addSpec != null) {
                tabHost.addTab(addSpec);
            }
        }
        specs.clear();

        initGestureDetectListener();
    }
}
