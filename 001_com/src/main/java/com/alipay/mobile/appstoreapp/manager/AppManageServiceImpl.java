package com.alipay.mobile.appstoreapp.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.IApplicationInstaller.IApplicationInstallCallback;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.openplatform.AppInstallerTypeEnum;
import com.alipay.mobile.framework.service.ext.openplatform.MemoryAppsChangeNotify;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;
import com.alipay.mobile.framework.service.ext.openplatform.apps.ApkApp;
import com.alipay.mobile.framework.service.ext.openplatform.apps.H5App;
import com.alipay.mobile.framework.service.ext.openplatform.apps.HCFApp;
import com.alipay.mobile.framework.service.ext.openplatform.apps.OpenplatformConvertor;
import com.alipay.mobile.framework.service.ext.openplatform.apps.TinyApp;
import com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity;
import com.alipay.mobile.framework.service.ext.openplatform.domain.StageViewEntity;
import com.alipay.mobile.framework.service.ext.openplatform.persist.AppDao;
import com.alipay.mobile.framework.service.ext.openplatform.persist.OpenplatformDaoHelper;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobileappconfig.core.model.v96.PBAppBaseInfo;
import com.alipay.mobileappconfig.core.model.v96.PBAppBaseInfoRes;
import com.alipay.mobileappconfig.core.model.v96.PBAppVersion;
import com.alipay.mobileappconfig.core.model.v96.PBChildStageInfo;
import com.alipay.mobileappconfig.core.model.v96.PBParentStageInfo;
import com.alipay.mobileappconfig.core.model.v96.PBStageCode;
import com.alipay.mobileappconfig.core.model.v96.PBStageInfoRes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app center: the apps the client knows (from the server's app-config RPCs, kept by AppDao),
 * their stages, the recent list and the background download, install, auto-update and stage
 * refresh tasks.
 */
public class AppManageServiceImpl extends AppManageService {

    /** Local broadcast after a stage refresh changed apps; extra "appIds". */
    public static final String ACTION_APPS_DATA_CHANGED = "com.alipay.mobile.openplatform.appsDataChanged";

    final Map<String, App> apps = new HashMap<String, App>();
    final Object isInstalling = new Object();
    volatile String isInstallingApp = "";
    final Handler mHandler = new Handler(Looper.getMainLooper());
    List recentList = new ArrayList();
    boolean is_pre_stage = false;
    private final List<Observer> observers = new CopyOnWriteArrayList<Observer>();
    private final Timer refreshTimer = new Timer("AppManageServiceImpl", true);
    private ThreadPoolExecutor executor;

    @Override
    protected void onCreate(Bundle bundle) {
        TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication.getInstance()
                .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        executor = taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO);
        // Once the client is idle, apps that are not downloading are checked for updates.
        taskScheduleService.schedule(new AutoUpdateTask(this, new HashMap()), "autoUpdateApps", 10, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy(Bundle bundle) {
        refreshTimer.cancel();
    }

    @Override
    public App getAppById(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        synchronized (apps) {
            App app = apps.get(appId);
            if (app == null) {
                app = createApp(AppDao.getDao().getAppByAppId(appId));
                if (app != null) {
                    apps.put(appId, app);
                }
            }
            return app;
        }
    }

    @Override
    public App getAppFromServer(String appId) {
        List<String> appIds = new ArrayList<String>();
        appIds.add(appId);
        PBAppBaseInfoRes res = RpcPbUtil.getAppBaseInfo(is_pre_stage, appIds);
        if (res == null || res.appBaseInfos == null) {
            return null;
        }
        for (PBAppBaseInfo info : res.appBaseInfos) {
            saveApp(OpenplatformConvertor.toAppEntity(info, res.locale));
        }
        synchronized (apps) {
            return apps.get(appId);
        }
    }

    @Override
    public void addRecentApp(String appId) {
        executor.execute(new RecentAppTask(this, appId));
    }

    @Override
    public boolean isAppAvailableById(String appId) {
        App app = getAppById(appId);
        return app != null && app.isDisplay();
    }

    @Override
    public boolean isAppInstalledById(String appId) {
        App app = getAppById(appId);
        return app != null && app.isInstalled();
    }

    @Override
    public boolean getRpcForTool(String[] stageCodes) {
        List<PBStageCode> codes = new ArrayList<PBStageCode>();
        for (String stageCode : stageCodes) {
            PBStageCode code = new PBStageCode();
            code.parentStage = stageCode;
            codes.add(code);
        }
        try {
            PBStageInfoRes res = RpcPbUtil.queryStageInfo2(is_pre_stage, false, codes, null, false);
            if (RpcPbUtil.isValidStageResponse(res)) {
                syncResToDBAndMemory(res);
                return true;
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("AppManageServiceImpl", "getRpcForTool: " + e);
        }
        return false;
    }

    /** Fetches the given stages again now; the apps named are those whose versions the server compares. */
    public void refreshStages(List<PBStageCode> stageCodes, List<String> appIds) {
        refreshTimer.schedule(new StageRefreshTask(this, stageCodes, appIds), 0);
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    void notifyToObserver(Observable observable, MemoryAppsChangeNotify notify) {
        for (Observer observer : observers) {
            observer.update(observable, notify);
        }
    }

    void broadcastAppsDataChanged(List appIds) {
        Intent intent = new Intent(ACTION_APPS_DATA_CHANGED);
        intent.putStringArrayListExtra("appIds", appIds == null ? new ArrayList<String>() : new ArrayList<String>(appIds));
        LocalBroadcastManager.getInstance(AlipayApplication.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    /** The server refused the refresh for now: the stages count as refreshed, so the next refresh waits its interval. */
    void updateRefreshTimeForLimit(List stageCodes) {
        if (stageCodes == null) {
            return;
        }
        for (Object code : stageCodes) {
            for (StageViewEntity view : OpenplatformDaoHelper.getStageViewsByParStageCode(getUserId(), ((PBStageCode) code).parentStage)) {
                view.setLastRefreshTime(System.currentTimeMillis());
                OpenplatformDaoHelper.saveStageView(view);
            }
        }
    }

    /** The versions of the given apps the client holds. */
    List<PBAppVersion> generateH5VersionList(List appIds) {
        List<PBAppVersion> versions = new ArrayList<PBAppVersion>();
        if (appIds == null) {
            return versions;
        }
        for (Object appId : appIds) {
            App app = getAppById((String) appId);
            if (app != null) {
                PBAppVersion version = new PBAppVersion();
                version.appId = app.getAppId();
                version.version = app.getAppVersion();
                versions.add(version);
            }
        }
        return versions;
    }

    /** Keeps the answer of a stage query: the apps' records, and each parent stage's child stages. */
    void syncResToDBAndMemory(PBStageInfoRes res) {
        if (res.appBaseInfos != null) {
            for (PBAppBaseInfo info : res.appBaseInfos) {
                saveApp(OpenplatformConvertor.toAppEntity(info, res.locale));
            }
        }
        if (res.parentStages != null) {
            for (PBParentStageInfo parent : res.parentStages) {
                if (parent.childStageInfos == null) {
                    continue;
                }
                for (PBChildStageInfo child : parent.childStageInfos) {
                    StageViewEntity view = OpenplatformConvertor.toStageViewEntity(getUserId(), parent.stageCode, res.locale, child);
                    if (view != null) {
                        OpenplatformDaoHelper.saveStageView(view);
                    }
                }
            }
        }
    }

    /** Apps with a newer version than the one installed are downloaded again. */
    void autoUpdate(Map availableApps) {
        for (Object app : availableApps.values()) {
            if (((App) app).isNeedUpgrade()) {
                executor.execute(new DownloadAppTask(this, (App) app));
            }
        }
    }

    /** Installs the app in the background; the callback hears when it is registered with its engine. */
    public void installApp(App app, IApplicationInstallCallback callback) {
        executor.execute(new InstallAppTask(this, app, callback));
    }

    /** An H5, HCF or tiny app is served by the H5 engine once its record is kept. */
    void registerAppToEngine(App app, IApplicationInstallCallback callback) {
        AppDao.getDao().saveOrUpdateAppEntity(app.appInfo);
        app.broadcastForApp(true);
        if (callback != null) {
            callback.onInstalled(app.getAppId(), true);
        }
    }

    /** The apps of the app center's market stages. */
    Set getMarketApps() {
        Set<String> appIds = new HashSet<String>();
        for (StageViewEntity view : OpenplatformDaoHelper.getStageViewsByParStageCode(getUserId(), "marketStage")) {
            if (view.getAppList() != null) {
                List<String> ids = new Gson().fromJson(view.getAppList(), new TypeToken<List<String>>() {
                }.getType());
                appIds.addAll(ids);
            }
        }
        return appIds;
    }

    /** Only the app center's own apps go on the recent list. */
    boolean checkAppToRecentList(String appId, Set marketApps) {
        return !TextUtils.isEmpty(appId) && marketApps.contains(appId);
    }

    List getRecentList() {
        List<String> list = OpenplatformDaoHelper.getRecentList(getUserId());
        return list == null ? null : new ArrayList<String>(list);
    }

    String getUserId() {
        AuthService authService = (AuthService) AlipayApplication.getInstance().getMicroApplicationContext()
                .getExtServiceByInterface(AuthService.class.getName());
        if (authService != null && authService.isLogin() && authService.getUserInfo() != null) {
            return authService.getUserInfo().getUserId();
        }
        return "";
    }

    private void saveApp(AppEntity entity) {
        if (entity == null) {
            return;
        }
        AppDao.getDao().saveOrUpdateAppEntity(entity);
        App app = createApp(entity);
        if (app != null) {
            synchronized (apps) {
                apps.put(entity.getAppId(), app);
            }
        }
    }

    /** The app of the record, of the framework's kind for its installer type. */
    private static App createApp(AppEntity entity) {
        if (entity == null) {
            return null;
        }
        AppInstallerTypeEnum type = AppInstallerTypeEnum.getEnum(entity.getInstallerType());
        App app;
        if (type == AppInstallerTypeEnum.H5App) {
            app = new H5App();
        } else if (type == AppInstallerTypeEnum.HCFApp) {
            app = new HCFApp();
        } else if (type == AppInstallerTypeEnum.tinyApp) {
            app = new TinyApp();
        } else if (type == AppInstallerTypeEnum.independantApp) {
            app = new ApkApp();
        } else {
            LoggerFactory.getTraceLogger().warn("AppManageServiceImpl", "no app kind for " + entity.getInstallerType());
            return null;
        }
        app.appInfo = entity;
        return app;
    }
}
