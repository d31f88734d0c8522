package com.alipay.mobile.appstoreapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.alipay.mobile.appstoreapp.language.LanguageHelper;
import com.alipay.mobile.appstoreapp.manager.AppManageServiceImpl;
import com.alipay.mobile.appstoreapp.manager.LanguageSettingReceiver;
import com.alipay.mobile.appstoreapp.manager.LocationChangedReceiver;
import com.alipay.mobile.appstoreapp.util.SyncDataHelper;
import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobileappconfig.core.model.v96.PBStageCode;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app centre's start valve: app starts feed the recent list (OpenplatformAppAdvice), the
 * server's sync messages of biz SYNC_BIZ ask for stages ("stage") or apps ("app") to be fetched
 * again, and the client's language and location-country changes refresh the stages.
 */
public class ClientStartRunnable implements Runnable {
    public static final String SYNC_BIZ = "OPENPLATFORM";
    static final String POINTCUT_DO_START_APP = "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.doStartApp(String, String, Bundle)";

    final ThreadPoolExecutor executorNORMAL;
    final LongLinkSyncService syncService;

    public ClientStartRunnable() {
        MicroApplicationContext context = AlipayApplication.getInstance().getMicroApplicationContext();
        executorNORMAL = ((TaskScheduleService) context.findServiceByInterface(TaskScheduleService.class.getName()))
                .acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);
        syncService = (LongLinkSyncService) context.getExtServiceByInterface(LongLinkSyncService.class.getName());
    }

    @Override
    public void run() {
        // 首次启动加载本地打包的语言包
        LanguageHelper.initLocalLanguage();
        FrameworkPointCutManager.getInstance().registerPointCutAdvice(POINTCUT_DO_START_APP, new OpenplatformAppAdvice(executorNORMAL));
        if (syncService != null) {
            syncService.registerBiz(SYNC_BIZ);
            syncService.registerBizCallback(SYNC_BIZ, new ClientSyncCallback(this));
        }
        // Both changes are sent as the app's own global broadcasts.
        register(new LanguageSettingReceiver(), "com.alipay.mobile.language.CHANGE");
        register(new LocationChangedReceiver(), "com.eg.android.alipay.mobile.common.lbs.countrychanged");
    }

    private static void register(BroadcastReceiver receiver, String action) {
        Context context = AlipayApplication.getInstance().getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /** True when the message was understood and its refresh started. */
    boolean handleSyncData(SyncMessage syncMessage) {
        try {
            JSONObject json = new JSONObject(syncMessage.msgData);
            List<PBStageCode> stageCodes = json.has("stage") ? SyncDataHelper.convertPbStageCodes(json.getString("stage")) : new ArrayList<PBStageCode>();
            List<String> appIds = json.has("app") ? SyncDataHelper.convertAppIds(json.getString("app"), new ArrayList<String>()) : new ArrayList<String>();
            AppManageService service = (AppManageService) AlipayApplication.getInstance().getMicroApplicationContext()
                    .getExtServiceByInterface(AppManageService.class.getName());
            if (!(service instanceof AppManageServiceImpl)) {
                return false;
            }
            if (!stageCodes.isEmpty()) {
                ((AppManageServiceImpl) service).refreshStages(stageCodes, appIds);
            } else {
                for (String appId : appIds) {
                    service.getAppFromServer(appId);
                }
            }
            return true;
        } catch (Exception e) {
            LogCatLog.e("ClientStartRunnable", "handleSyncData: " + e);
            return false;
        }
    }
}
