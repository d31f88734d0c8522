/*
 * Runs when a login broadcast arrives: it queries a remote space service for start-page entries,
 * reconciles them against rows in a local ORMLite table, and downloads each entry's image into a
 * "welcome" folder under the app's files directory, scaling it to the screen later. The login task
 * and the delete-by-id task run on one shared background thread. A "cacheTime" value in the
 * "welcome" preferences decides whether the remote query runs, and processCMD can set it, reset
 * it, or delete entries by object id. The add, update and delete helpers read mContext, dao and
 * downloadService, so those fields must be set first by onReceive or the command task. Each image
 * file is named widgetId, an underscore, then the last URL segment, and deletion matches files by
 * the text before the first underscore.
 */
package com.alipay.mobile.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.cdp.biz.rpc.space.query.SpaceQueryFacade;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceInfo;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceObjectInfo;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceQueryReq;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceQueryResult;
import com.alipay.mobile.cdp.core.model.sync.domain.CdpSyncOrder;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WelcomeBroadcastReceiver extends BroadcastReceiver {
    String TAG = "WelcomeBroadcastReceiver";
    static String TAG_WEL = "welcome";
    Context mContext;
    LongLinkSyncService syncService;
    /**
     * Static, so every receiver instance shares it; each registerSyncCallback call replaces it
     * with a new instance.
     */
    private static WelSyncCallbackImpl syncCallback;

    /**
     * Null until the login task or the DELETE_OB_BY_ID task sets it from WelcomeDataHelper; every
     * add, update and delete helper writes through it.
     */
    Dao<SpaceObjectInfoModel, String> dao;
    WelcomeDataHelper dataHelper;
    DownloadService downloadService = null;
    /**
     * One worker thread shared across instances, so the login task and deletion tasks run one at a
     * time in the order they were submitted.
     */
    private static ExecutorService singlePool = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper and used only to delay image scaling in doScaleImage.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    SpaceQueryReq spaceQueryReq;
    /**
     * Kept between runs: if the remote query throws, the value left by an earlier run on this
     * instance is processed again.
     */
    SpaceQueryResult spaceQueryResult;
    SpaceInfo spaceInfo;

    public WelcomeBroadcastReceiver() {

    }

    /**
     * Reconciles server entries with a snapshot of the rows. When the snapshot is empty, every
     * entry is added. Otherwise each entry is matched by widgetId: a match may trigger
     * updateWelcome and stop the inner scan, and an entry with no match is added. A matched entry
     * whose condition is false is left as it is.
     */
    final void addOrUpdateWelcome(List<SpaceObjectInfo> spaceObjectRes, List<SpaceObjectInfoModel> spaceObjects) throws SQLException {
        if (spaceObjects.size() == 0) {
            for (int i = 0; i < spaceObjectRes.size(); i++) {
                addWelcome(spaceObjectRes.get(i));
            }
        } else {
            for (int i = 0; i < spaceObjectRes.size(); i++) {
                boolean hasExit = false;
                boolean needUpdate = false;
                for (int j = 0; j < spaceObjects.size(); j++) {
                    if (spaceObjects.get(j).widgetId.equals(spaceObjectRes.get(i).widgetId)) {
                        hasExit = true;
                        // needUpdate is true when the server version is not strictly greater.
                        // Example: server "1.2" and row "1.1" give needUpdate false, so the entry
                        // is updated. Server "1.1" and row "1.1" give needUpdate true, so the
                        // entry is updated only if the user check or the missing-image check
                        // holds.
                        needUpdate = !compareVersionPrecise(spaceObjectRes.get(i).resVersion, spaceObjects.get(j).resVersion);
                        if (!needUpdate || isUpdateByBirthday(spaceObjectRes.get(i).userId, spaceObjects.get(j).userId)
                                || isCurImageNotExist(spaceObjects.get(j).hrefUrl, spaceObjects.get(j).widgetId)) {
                            updateWelcome(spaceObjectRes.get(i));
                            break;
                        }
                    }
                }
                //not exits
                if (!hasExit) {
                    addWelcome(spaceObjectRes.get(i));
                }

            }
        }

    }

    /**
     * Returns true only when the server version is strictly greater. Segments are compared
     * numerically, and missing segments count as 0. Examples: "1.10" vs "1.9" is true because 10 >
     * 9; "1.2" vs "1.2.0" is false because the two are equal.
     */
    private boolean compareVersionPrecise(String serverVersions, String clientVersions) {
        String[] s1 = serverVersions.split("\\.");
        String[] s2 = clientVersions.split("\\.");
        int s1Len = s1.length;
        int s2Len = s2.length;
        // find the number of digits that is greater.
        int maxLen = s1Len > s2Len ? s1Len : s2Len;
        // populate all 0 digits for decimal places less than maxLen.
        for (int i = 0; i < maxLen; i++) {
            int s1Value = 0, s2Value = 0;
            // digit extraction.
            if (i < s1Len) {
                // A non-numeric segment makes Integer.parseInt throw NumberFormatException, which
                // reaches the caller.
                s1Value = Integer.parseInt(s1[i]);
            }
            if (i < s2Len) {
                s2Value = Integer.parseInt(s2[i]);
            }
            // comparison.
            if (s1Value > s2Value) {
                return true;
            } else if (s1Value < s2Value) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true when the URL is empty or when no file exists at the computed path. getFileName
     * also creates the welcome directory as a side effect.
     */
    private boolean isCurImageNotExist(String url, String widgetId) {
        LoggerFactory.getTraceLogger().info(TAG_WEL, "isCurImageNotExist=" + widgetId);
        boolean result = true;
        if (!TextUtils.isEmpty(url)) {
            String path = getFileName(url, widgetId);
            LoggerFactory.getTraceLogger().info(TAG_WEL, "current Image path = " + path);
            File file = new File(path);
            if (file.exists()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns true when the server entry names a user different from the stored row's user. It
     * also returns true when the two match but differ from the last logged-in user. It returns
     * false when the server user id is empty, AuthService is unavailable, or the current id is
     * empty.
     */
    private boolean isUpdateByBirthday(String resUserId, String userId) {
        boolean result = false;// not update
        if (TextUtils.isEmpty(resUserId)) {
            LoggerFactory.getTraceLogger().info(TAG, "isUpdateByBirthday resUserId is null");
            return result;
        }
        if (!resUserId.equals(userId)) {
            result = true;
            return result;
        }
        AuthService authService =
                (AuthService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
        if (authService == null) {
            LoggerFactory.getTraceLogger().info(TAG, "isUpdateByBirthday authService is null");
            return result;
        }
        String currentId = authService.getLastLoginedUserInfo().getUserId();
        if (TextUtils.isEmpty(currentId)) {
            LoggerFactory.getTraceLogger().info(TAG, "isUpdateByBirthday currentId is null");
            return result;
        }
        if (resUserId.equals(currentId)) {
            LoggerFactory.getTraceLogger().info(TAG, "isUpdateByBirthday currentId=resUserId");
            return result;
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "isUpdateByBirthday currentId!=resUserId");
            result = true;
        }
        return result;

    }

    /**
     * Walks the rows and deletes the first one that is not marked as kept, then returns true. An
     * empty row list returns false without looking at the server list.
     */
    final boolean isDeleteWelcome(List<SpaceObjectInfo> resInfo, List<SpaceObjectInfoModel> dbInfo) throws SQLException {
        boolean needDel = false;
        if (dbInfo.size() == 0) {
            return needDel;
        }
        boolean hasExit = false;

        for (int i = 0; i < dbInfo.size(); i++) {
            hasExit = false;
            for (int j = 0; j < resInfo.size(); j++) {
                LogCatLog.d(TAG_WEL, "dbinfo = " + dbInfo.get(i).widgetId + " resinfo = " + resInfo.get(j).widgetId);
                if (dbInfo.get(i).widgetId.equals(resInfo.get(j).widgetId)) {
                    if (dbInfo.get(i).resVersion != resInfo.get(j).resVersion) {
                        hasExit = true;
                    }
                }
            }
            //not in delete it
            if (!hasExit) {
                deleteWelcome(dbInfo.get(i));
                needDel = true;
                // The break limits each call to at most one deletion.
                break;
            }

        }
        return needDel;
    }

    /**
     * Queues the image download, then inserts the row and sets the existence flag. Because the
     * download is asynchronous, the row is written before the image arrives.
     */
    private void addWelcome(final SpaceObjectInfo info) throws SQLException {
        final String fileName = getFileName(info.hrefUrl, info.widgetId);
        TransportCallback transportCallback = new TransportCallback() {

            @Override
            public void onPreExecute(Request request) {

            }

            @Override
            public void onProgressUpdate(Request request, double progress) {
            }

            @Override
            public void onPostExecute(Request request, Response response) {
                // Only a successful download schedules scaling; failure and cancellation callbacks
                // do nothing.
                doScaleImage(fileName);
            }

            @Override
            public void onFailed(Request request, int errorCode, String reason) {

            }

            @Override
            public void onCancelled(Request request) {

            }
        };
        downloadService.addDownload(info.hrefUrl, fileName, null, transportCallback);
        SpaceObjectInfoModel model = SpaceObjectModelUtil.spaceObjectInfo2Model(info);
        tagDbExist();
        // ORMLite's createIfNotExists leaves an existing row with the same id untouched.
        dao.createIfNotExists(model);


    }

    /**
     * Writes only true to the "exist" key, synchronously through commit.
     */
    private void tagDbExist() {
        SharedPreferences preferences = mContext.getSharedPreferences("welcome_DB_exist", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("exist", true);
        editor.commit();

    }

    /**
     * Removes every stored file for the widget, clears that widget's preferences file, downloads
     * the image again and overwrites the row.
     */
    private void updateWelcome(SpaceObjectInfo info) throws SQLException {
        File needDel = new File(getFileName(info.hrefUrl, info.widgetId));
        File rootPath = new File(getFilePath());
        LoggerFactory.getTraceLogger().info(TAG_WEL, "updateWelcome " + getFilePath());
        //delete all old image
        if (rootPath.exists() && rootPath.isDirectory()) {
            for (int f = 0; f < rootPath.listFiles().length; f++) {
                try {
                    File f_p = rootPath.listFiles()[f];
                    LoggerFactory.getTraceLogger().info(TAG_WEL, "updateWelcome" + f_p.getName());
                    LoggerFactory.getTraceLogger().info(TAG_WEL, "needUpdate_widgetId" + info.widgetId);
                    // Matches on the text before the first underscore. For widget "w1", the file
                    // "w1_a.png" is deleted, but "w12_b.png" has prefix "w12" and is kept.
                    String f_widget = f_p.getName().split("_")[0];
                    if (f_widget.equals(info.widgetId)) {
                        // delete all old image
                        if (f_p.exists()) {
                            LoggerFactory.getTraceLogger().info(TAG_WEL, "delete f widget " + f_widget);
                            f_p.delete();
                        }
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG_WEL, e);
                }
            }
        }
        //clear old share preference
        SharedPreferences preferences = mContext.getSharedPreferences(info.widgetId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        try {
            if (needDel.exists()) {
                needDel.delete();
            }
        } catch (Exception e) {

        }
        // Looks up the download service when the login task has not set it.
        if (downloadService == null) {

            downloadService =
                    (DownloadService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(DownloadService.class.getName());
        }
        final String fileName = getFileName(info.hrefUrl, info.widgetId);
        TransportCallback transportCallback = new TransportCallback() {

            @Override
            public void onPreExecute(Request request) {

            }

            @Override
            public void onProgressUpdate(Request request, double progress) {
            }

            @Override
            public void onPostExecute(Request request, Response response) {
                doScaleImage(fileName);

            }

            @Override
            public void onFailed(Request request, int errorCode, String reason) {

            }

            @Override
            public void onCancelled(Request request) {

            }
        };
        downloadService.addDownload(info.hrefUrl, fileName, null, transportCallback);
        SpaceObjectInfoModel model = SpaceObjectModelUtil.spaceObjectInfo2Model(info);
        // ORMLite's update matches the row by the model's id field.
        dao.update(model);
    }

    /**
     * Waits 10000 ms on the main thread, then hands the scaling to the ordered executor of
     * TaskScheduleService so the image work runs off the main thread.
     */
    final void doScaleImage(final String filePath) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskScheduleService taskScheduleService =
                        (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
                taskScheduleService.getOrderedExecutorCore().execute(new Runnable() {
                    @Override
                    public void run() {
                        int screenHeight = DeviceInfo.getInstance().getScreenHeight();
                        int screenWidth = DeviceInfo.getInstance().getScreenWidth();
                        // Skips scaling when DeviceInfo reports a non-positive screen size.
                        if (screenHeight > 0 && screenWidth > 0) {
                            LoggerFactory.getTraceLogger().info(TAG, "scaleBitmapToFile begin");
                            File imgFile = new File(filePath);
                            BitmapTool.scaleBitmapToFile(imgFile, screenWidth, screenHeight);
                            LoggerFactory.getTraceLogger().info(TAG, "scaleBitmapToFile end");
                        }
                    }
                });
            }
        }, 10000);

    }

    /**
     * Deletes the target file, then every file whose prefix matches the widget id, and finally the
     * row. There is no per-file catch here, so anything thrown propagates to the caller before the
     * row is removed.
     */
    private void deleteWelcome(SpaceObjectInfoModel info) throws SQLException {
        LogCatLog.d(TAG_WEL, "delete info = " + info.widgetId);
        File welcomeFile = new File(getFileName(info.hrefUrl, info.widgetId));
        if (welcomeFile.exists()) {
            welcomeFile.delete();
        }
        File rootPath = new File(getFilePath());
        LogCatLog.d(TAG_WEL, getFilePath());
        if (rootPath.exists() && rootPath.isDirectory()) {
            for (int f = 0; f < rootPath.listFiles().length; f++) {
                File f_p = rootPath.listFiles()[f];
                LogCatLog.d(TAG_WEL, f_p.getName());
                String f_widget = f_p.getName().split("_")[0];
                if (f_widget.equals(info.widgetId)) {
                    LogCatLog.d(TAG_WEL, "f widget " + f_widget);
                    f_p.delete();
                }
            }
        }
        dao.delete(info);
    }


    /**
     * Example: URL ".../img/a.png" with widget "w1" gives "<filesDir>/welcome/w1_a.png". A URL
     * with no slash is used whole as the suffix.
     */
    private String getFileName(String url, String widgetId) {
        String[] strs = url.split("/");
        String filePath = getFilePath() + "/";
        return filePath + widgetId + "_" + strs[strs.length - 1];
    }

    /**
     * Creates the welcome directory on every call if it is missing, so callers can write into it
     * at once.
     */
    private String getFilePath() {
        File rootSave = new File(mContext.getFilesDir().getAbsolutePath() + "/welcome");
        if (!rootSave.exists()) {
            rootSave.mkdirs();
        }
        return rootSave.getAbsolutePath();
    }

    /**
     * Only the login action does any work; the other action branch is empty. mContext and the sync
     * callbacks are set on the calling thread before the task is queued.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals("com.alipay.security.login")) {
            mContext = context;
            registerSyncCallback();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    AuthService authService =
                            (AuthService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
                    // Returns before dataHelper or dao are set, so nothing else in the task runs.
                    if (authService == null) {
                        return;
                    }
                    UserInfo info = authService.getUserInfo();
                    if (info != null) {
                        LoggerFactory.getLogContext().notifyClientEvent("userLogin", info.getUserId());
                    }
                    dataHelper = WelcomeDataHelper.getInstance(mContext);
                    long newTime = System.currentTimeMillis();
                    dao = dataHelper.getSpaceObjectModelDao();
                    LogCatLog.d(TAG_WEL, "init time " + (System.currentTimeMillis() - newTime));

                    downloadService =
                            (DownloadService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(DownloadService.class.getName());
                    SharedPreferences preferences = mContext.getSharedPreferences("welcome", Context.MODE_PRIVATE);
                    long checkTime = System.currentTimeMillis();
                    LogCatLog.d(TAG_WEL, "init cacheTime " + (System.currentTimeMillis() - newTime));
                    // The default of 0 means the query runs whenever no cache time is stored or
                    // processCMD has reset it.
                    long cacheTime = preferences.getLong("cacheTime", 0);
                    // Skips the query while the current time is before the stored deadline.
                    if (checkTime < cacheTime) {
                        return;
                    }
                    RpcService rpcService =
                            (RpcService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
                    SpaceQueryFacade rpcProxy = rpcService.getRpcProxy(SpaceQueryFacade.class);
                    spaceQueryReq = new SpaceQueryReq();
                    List<String> spaceCodeList = new ArrayList<String>();
                    // Only the first SpaceInfo in the result is used.
                    spaceCodeList.add("STARTPAGE");

                    spaceQueryReq.spaceCodeList = spaceCodeList;
                    spaceQueryReq.userId = authService.getLastLoginedUserInfo().getUserId();
                    try {
                        spaceQueryResult = rpcProxy.queryBySpaceCode(spaceQueryReq);
                    } catch (Exception e) {
                        // ignored, goes on with the previous result
                    }


                    if (spaceQueryResult != null) {
                        List<SpaceInfo> spaceInfoList = spaceQueryResult.spaceInfoList;
                        if (spaceInfoList != null && spaceInfoList.size() > 0) {
                            spaceInfo = spaceInfoList.get(0);
                            if (spaceInfo == null) {
                                return;
                            }
                            // Under the TIMER policy, reqRpcTime is stored as an absolute
                            // millisecond deadline and later compared against currentTimeMillis.
                            // Example: a value of now + 3600000 suppresses queries for an hour.
                            // The stored "currentTime" is not read anywhere in this class.
                            if (spaceInfo.updatePolicy.equals("TIMER")) {
                                long reqRpcTime = spaceInfo.reqRpcTime;
                                long currentTime = System.currentTimeMillis();
                                preferences.edit().putLong("cacheTime", reqRpcTime).commit();//cache time
                                preferences.edit().putLong("currentTime", currentTime).commit();//cache current time
                            }
                            List<SpaceObjectInfo> spaceObjectList = spaceInfo.spaceObjectList;
                            if (spaceObjectList != null) {
                                try {
                                    // Both helpers receive the same snapshot, so
                                    // addOrUpdateWelcome still sees a row that isDeleteWelcome has
                                    // just removed.
                                    List<SpaceObjectInfoModel> queryForAll = dao.queryForAll();
                                    //****delete welcome logic*****
                                    isDeleteWelcome(spaceObjectList, queryForAll);
                                    //****add or update welcome logic*****
                                    addOrUpdateWelcome(spaceObjectList, queryForAll);
                                } catch (Throwable e) {
                                    // ignored, the helper is still closed below
                                }
                            }
                        }
                    }
                    // Closes the helper after reconciliation, whether or not a result was
                    // processed.
                    dataHelper.close();
                }
            };
            if (singlePool != null) {
                try {
                    // The catch covers submission failures, such as a rejected task, which are
                    // logged.
                    singlePool.execute(runnable);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error(TAG_WEL, e);
                }
            }

        } else if (intent != null && intent.getAction().equals("com.alipay.mobile.push.CMD_TRANSFERD")) {

        }
    }

    /**
     * Registers one callback object under two sync keys; nothing is registered when the sync
     * service is unavailable.
     */
    private void registerSyncCallback() {
        syncService =
                (LongLinkSyncService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(LongLinkSyncService.class.getName());
        if (syncService == null)
            return;
        syncCallback = new WelSyncCallbackImpl();
        syncService.registerBizCallback("CDPINIT-USER", syncCallback);
        syncService.registerBizCallback("CDPINIT-GLOBAL", syncCallback);

    }

    /**
     * Parses a JSON array whose elements each hold a "pl" string, which is decoded as a
     * CdpSyncOrder. The elements are walked from last to first. It uses mContext, which only
     * onReceive sets. Any exception stops the remaining elements and is logged.
     */
    final void processCMD(String cmdBody) {

        try {
            boolean needLoadSpace = false;
            JSONArray arr = JSONArray.parseArray(cmdBody);
            for (int i = arr.size() - 1; i >= 0; i--) {
                JSONObject obj = arr.getJSONObject(i);
                String pl = obj.getString("pl");
                CdpSyncOrder order = JSON.parseObject(pl, CdpSyncOrder.class);
                if (order.cmd.equals("ADD_SPACE_OB")) {
                    // no action
                } else if (order.cmd.equals("UPDATE_SPACE_OB")) {
                    // no action
                } else if (order.cmd.equals("UPDATE_SPACE") && !needLoadSpace) {
                    needLoadSpace = true;
                    mContext.getSharedPreferences("welcome", Context.MODE_PRIVATE).edit()
                            .putLong("cacheTime", order.spaceInfo.reqRpcTime).commit();//cache time
                } else if (order.cmd.equals("RPC")) {
                    LogCatLog.d(TAG_WEL, "cmd = RPC,clear cache time");
                    SharedPreferences preferences = mContext.getSharedPreferences("welcome", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Setting the cache time to 0 makes the next login run the remote query.
                    editor.putLong("cacheTime", 0);
                    editor.commit();// clear cache time
                } else if (order.cmd.equals("DELETE_OB_BY_ID")) {
                    final List<SpaceObjectInfo> spaceObjectInfos = order.spaceInfo.spaceObjectList;
                    // The Thread is never started itself; it is used only as the Runnable handed
                    // to singlePool, so it runs on the shared worker.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                dataHelper = WelcomeDataHelper.getInstance(mContext);
                                dao = dataHelper.getSpaceObjectModelDao();

                                List<SpaceObjectInfoModel> dbInfo = dao.queryForAll();

                                deleteWelcomeByObjectId(spaceObjectInfos, dbInfo);

                            } catch (Exception e) {
                                LoggerFactory.getTraceLogger().error(TAG_WEL, e);
                            } finally {
                                dataHelper.close();
                            }

                        }
                    });
                    if (singlePool != null) {
                        singlePool.execute(thread);
                    }

                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG_WEL, e);
        }
    }

    /**
     * Deletes every stored row whose objectId equals that of any command entry. The first
     * exception is logged and ends the method, so later entries are skipped. A null list does
     * nothing.
     */
    final void deleteWelcomeByObjectId(List<SpaceObjectInfo> spaceObjectInfos, List<SpaceObjectInfoModel> infos) {
        if (spaceObjectInfos != null && infos != null) {
            for (int i = 0; i < spaceObjectInfos.size(); i++) {
                try {
                    SpaceObjectInfo obj_cmd = spaceObjectInfos.get(i);
                    for (int y = 0; y < infos.size(); y++) {
                        SpaceObjectInfoModel obj_model = infos.get(y);
                        if (obj_cmd != null && obj_model != null) {
                            if (obj_cmd.objectId.equals(obj_model.objectId)) {
                                deleteWelcome(obj_model);

                            }
                        }
                    }

                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG_WEL, e);
                    return;
                }
            }
        }
    }


}
