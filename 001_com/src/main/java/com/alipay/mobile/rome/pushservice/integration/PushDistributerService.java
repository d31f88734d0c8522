/*
 * Handles broadcast intents fired when a push notification is clicked or dismissed, on the single
 * worker thread of an IntentService, so intents are processed one at a time in arrival order.
 * onHandleIntent looks up the logged-in user id, then picks a path by action: a click is recorded
 * and reported, the local notice or biz-message tables are updated, a local broadcast marks the
 * inbox message read, and the payload may open a page or a micro app. A dismissal only updates the
 * tables and drops the message-id mapping. Notification cancellation works on integer ids derived
 * from the notice id or from string hash codes.
 */
package com.alipay.mobile.rome.pushservice.integration;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.rome.pushservice.adapter.PayloadHandler;
import com.alipay.mobile.rome.pushservice.integration.cache.MsgIdMapManager;
import com.alipay.mobile.rome.pushservice.integration.cache.NoticeDao;
import com.alipay.mobile.rome.pushservice.integration.cache.SubMsgDao;
import com.alipay.mobile.rome.pushservice.integration.db.PushBizMsgDbModel;
import com.alipay.mobile.rome.pushservice.integration.db.PushMsgDbModel;
import com.alipay.mobile.rome.pushservice.log.PushLogger;
import com.alipay.pushsdk.AliPushInterface;
import com.alipay.pushsdk.replays.performance.MsgRecorder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理Push通知被点击或被删除时的广播Intent请求
 */
public class PushDistributerService extends IntentService {
    public static final String LOG_TAG = "AlipayPush_" + PushDistributerService.class.getSimpleName();

    public PushDistributerService() {
        super("PushDistributerService");
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * 更新合并消息删除表
     *
     * @param intent intent
     */
    private static void updateMergeMsgTable(Intent intent) {
        String msgKey = "";
        String noticeId = "";
        try {
            msgKey = intent.getStringExtra("push_key");
            noticeId = intent.getStringExtra("push_noticeId");
        } catch (Exception e) {
            PushLogger.logThrowable(e);
        }
        LoggerFactory.getTraceLogger().info(LOG_TAG, "updateMergeMsgTable: msgKey=" + msgKey
                + ", noticeId=" + noticeId);
        if (noticeId == null || noticeId.length() == 0) {
            return;
        }
        NoticeDao noticeDao = NoticeDao.getInstance();
        try {
            if (noticeDao.queryMsgById(noticeId) == null) {
                List<PushMsgDbModel> list = noticeDao.queryMsgByMergeId(noticeId);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    PushMsgDbModel model = list.get(i);
                    String nId = model.noticeId;
                    LoggerFactory.getTraceLogger()
                            .debug(LOG_TAG, "updateMergeMsgTable deleteByNoticeId i=" + i + ", " +
                                    "nId=" + nId);
                    noticeDao.deleteByNoticeId(nId);
                }
            }
            noticeDao.deleteByNoticeId(noticeId);
            LoggerFactory.getTraceLogger().info(LOG_TAG, "updateMergeMsgTable done and " +
                    "noticeId=" + noticeId);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "updateMergeMsgTable occur ex=" + e
                    .toString());
        }
    }

    //根据merged标志位来对消息进行更新(删除所有包含该BizMsgId的记录或者仅仅删除该
    // BizMsgId下的SubBizMsgId对应的记录)
    private void updateBizMsgTable(Intent intent, boolean isCancelNF, String userId) {
        if (!isCancelNF) {
            return;
        }

        // Locking on the NoticeHelper class object serializes this update with any other code that
        // synchronizes on that same class.
        synchronized (NoticeHelper.class) {
            if (TextUtils.isEmpty(userId)) {
                if (PushLogger.isEnabled()) {
                    PushLogger.log(Log.DEBUG, "updateBizMsgTable userId got Empty, just return.");
                }
                return;
            }

            String msgKey = "";
            String noticeId = "";
            try {
                msgKey = intent.getStringExtra("push_key");
                noticeId = intent.getStringExtra("push_noticeId");
            } catch (Exception e) {
                PushLogger.logThrowable(e);
            }
            LoggerFactory.getTraceLogger().info(LOG_TAG, "updateBizMsgTable: msgKey=" + msgKey
                    + ", noticeId=" + noticeId);
            if (TextUtils.isEmpty(msgKey) || TextUtils.isEmpty(noticeId)) {
                return;
            }

            String bizId = "";
            String subBizId = "";
            boolean isMBizId = false;
            try {
                bizId = intent.getStringExtra("push_type_biz_id");
                subBizId = intent.getStringExtra("push_type_biz_sub_id");
                isMBizId = intent.getBooleanExtra("push_type_m_biz_id", false);
            } catch (Exception e) {
                PushLogger.logThrowable(e);
            }
            if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(subBizId)) {
                return;
            }

            // Both branches cancel the same notifications: the bizId summary, each stored
            // sub-message, and each per-sub-biz summary. They differ only in the rows removed
            // afterwards, all of the bizId versus only the clicked subBizId.
            if (isMBizId) {
                // 取消通知后删除该bizId下的全部记录
                SubMsgDao subMsgDao = SubMsgDao.getInstance();
                try {
                    // The summary notification id is the bizId hash code as a decimal string, for
                    // example bizId "abc" gives 96354, which cancelNotification parses back to an
                    // int.
                    String bizCancelId = String.valueOf(bizId.hashCode());
                    // 先取消BizId的NF
                    cancelNotification(bizCancelId);

                    List<String> subBizIds = subMsgDao.getSubBizIdsByBizId(bizId, userId);
                    for (String subBizIdAlipay : subBizIds) {

                        List<PushBizMsgDbModel> msgList = subMsgDao.queryMsgByBizId(bizId,
                                subBizIdAlipay,
                                userId);
                        for (PushBizMsgDbModel msg : msgList) {
                            if (msg != null) {
                                String nId = msg.noticeId;
                                cancelNotification(nId);
                            }
                        }

                        // The two hash codes are added as ints, so the sum can wrap to a negative
                        // value; String.valueOf and Integer.parseInt round-trip it, so the cancel
                        // id still matches.
                        String cancelId = String.valueOf(bizId.hashCode() + subBizIdAlipay
                                .hashCode());
                        cancelNotification(cancelId);
                    }
                    // Deleting happens only after every cancel in the loop succeeded; an exception
                    // earlier jumps to the catch and leaves the rows in place.
                    subMsgDao.deleteByBizId(bizId, userId);
                    LoggerFactory.getTraceLogger()
                            .info(LOG_TAG, "cancelNotification for bizId done and bizId=" + bizId);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().info(LOG_TAG, "cancelNotification occur ex="
                            + e.toString());
                }
            } else {
                // 取消通知后仅删除该bizId下subBizId对应的记录
                SubMsgDao subMsgDao = SubMsgDao.getInstance();
                try {
                    String bizCancelId = String.valueOf(bizId.hashCode());
                    // 先取消BizId的NF
                    cancelNotification(bizCancelId);

                    List<String> subBizIds = subMsgDao.getSubBizIdsByBizId(bizId, userId);
                    for (String subBizIdAlipay : subBizIds) {

                        List<PushBizMsgDbModel> msgList = subMsgDao.queryMsgByBizId(bizId,
                                subBizIdAlipay,
                                userId);
                        for (PushBizMsgDbModel msg : msgList) {
                            if (msg != null) {
                                String nId = msg.noticeId;
                                cancelNotification(nId);
                            }
                        }

                        String cancelId = String.valueOf(bizId.hashCode() + subBizIdAlipay
                                .hashCode());
                        cancelNotification(cancelId);
                    }
                    // Only the clicked subBizId's rows are removed, while the loop above cancelled
                    // notifications for every subBizId under this bizId.
                    subMsgDao.deleteByBizIdSubBizId(bizId, subBizId, userId);
                    LoggerFactory.getTraceLogger().info(LOG_TAG,
                            "updateBizMsgTable done and noticeId=" + noticeId);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().info(LOG_TAG, "updateMergeMsgTable occur ex="
                            + e.toString());
                }
            }

        }
    }

    //取消该NF
    private void cancelNotification(String notifyId) {
        int id = 0;
        try {
            id = Integer.parseInt(notifyId);
        } catch (NumberFormatException e) {
            PushLogger.error(android.util.Log.getStackTraceString(e));
        }
        if (id != 0) {
            //cancel Notification
            NotificationManager nm = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(id);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LoggerFactory.getTraceLogger().info(LOG_TAG, "onHandleIntent: action = " + action);
        if (action == null) {
            return;
        }
        // Stays empty if the account service lookup throws, which makes updateBizMsgTable return
        // without changes for this intent.
        String userId = "";
        try {
            AccountService accountService = (AccountService) AlipayApplication.getInstance()
                    .getMicroApplicationContext().getExtServiceByInterface(AccountService.class.getName());
            userId = accountService.getCurrentLoginUserId();
            if (PushLogger.isEnabled()) {
                PushLogger.log(Log.DEBUG, "onHandleIntent got userId from AccountService, " +
                        "do not print");
            }
        } catch (Exception e) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(Log.DEBUG, "onHandleIntent cannot get userId from AccountService" +
                        ":" + Log.getStackTraceString(e));
            }
        }

        // Order on click: record the click, send the receipt, update the tables, notify the inbox,
        // then dispatch the payload, so the tables are cleaned even if launching fails later.
        if (action.contains("alipay.pushservice.action.CLICK")) {
            String msgKey = "";
            try {
                msgKey = intent.getStringExtra("push_key");
            } catch (Exception e) {
                PushLogger.logThrowable(e);
            }
            MsgRecorder.record(msgKey, "msg_st_noti_cliked", null);
            doReportClick(intent);

            String pushType = "";
            try {
                pushType = intent.getStringExtra("push_type");
            } catch (Exception e) {
                PushLogger.logThrowable(e);
            }
            // Biz-type pushes are tracked in the sub-message tables keyed by user; all other types
            // are in the notice table handled by updateMergeMsgTable.
            if ("push_type_biz".equals(pushType)) {
                updateBizMsgTable(intent, true, userId);
            } else {
                updateMergeMsgTable(intent);
            }

            String tMsgId = "";
            try {
                tMsgId = intent.getStringExtra("push_tMsgId");
            } catch (Exception e) {
                PushLogger.logThrowable(e);
            }
            // A non-empty push_tMsgId links this push to an inbox message: a local broadcast asks
            // for it to be marked read, then its id mapping is removed.
            if (!TextUtils.isEmpty(tMsgId)) {
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance
                        (getApplicationContext());
                //implement a broadcast request mode
                Intent postSuccIntent = new Intent("com.alipay.mobile.push.CMD_CLICKED_20000236");
                postSuccIntent.putExtra("optionType", "readBoxMsg");
                postSuccIntent.putExtra("msgId", tMsgId);
                lbm.sendBroadcast(postSuccIntent);
                MsgIdMapManager.getInstance().deleteByTMsgId(tMsgId);
            }
            //添加可以在点击后启动app的事件
            doEnterBizApps(intent);
        } else if (action.contains("alipay.pushservice.action.DELETE")) {
            String pushType = "";
            try {
                pushType = intent.getStringExtra("push_type");
            } catch (Exception e) {
                PushLogger.logThrowable(e);
            }
            if ("push_type_biz".equals(pushType)) {
                updateBizMsgTable(intent, false, userId);
            } else {
                updateMergeMsgTable(intent);
            }

            String tMsgId = "";
            try {
                tMsgId = intent.getStringExtra("push_tMsgId");
            } catch (Exception e) {
                PushLogger.logThrowable(e);
            }
            // On dismissal only the id mapping is dropped; no read broadcast is sent.
            if (!TextUtils.isEmpty(tMsgId)) {
                MsgIdMapManager.getInstance().deleteByTMsgId(tMsgId);
            }
        } else {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "onHandleIntent nothing to do!");
        }
    }

    /**
     * Sends a click receipt through the push SDK only when push_key is non-empty; otherwise it
     * just logs.
     */
    private void doReportClick(Intent intent) {
        String msgKey = "";
        try {
            msgKey = intent.getStringExtra("push_key");
        } catch (Exception e) {
            PushLogger.logThrowable(e);
        }
        LoggerFactory.getTraceLogger().info(LOG_TAG, "doReportClick: msgKey = " + msgKey);
        if (msgKey != null && msgKey.length() > 0) {
            // 发送 点击回执
            AliPushInterface.activeReport(this, msgKey, "");
            LoggerFactory.getTraceLogger().info(LOG_TAG, "doReportClick activeReport done.");
        }
    }

    /**
     * Reads push_data as JSON of the form {"type": ..., "params": {...}} and acts on type,
     * ignoring case. With no params object nothing is launched, but the dispatch record is still
     * written as long as parsing succeeded. A JSONException, from here or from launchApps, skips
     * the record and is only logged.
     */
    private void doEnterBizApps(Intent intent) {
        String msgKey = "";
        String appData = "";
        try {
            appData = intent.getStringExtra("push_data");
            msgKey = intent.getStringExtra("push_key");
        } catch (Exception e) {
            PushLogger.logThrowable(e);
        }
        LoggerFactory.getTraceLogger().info(LOG_TAG, "doEnterBizApps: msgKey=" + msgKey + ", " +
                "appData = " + appData);
        if (appData != null && appData.length() > 0) {
            PayloadHandler handler = new PayloadHandler(this);
            try {
                JSONObject payload = new JSONObject(appData);
                String actionType = payload.optString("type");
                JSONObject params = payload.optJSONObject("params");
                LoggerFactory.getTraceLogger().info(PayloadHandler.TAG,
                        "handlePayload: actionType=" + actionType);
                if (params != null) {
                    // The clientupgrade type is only logged here.
                    if ("clientupgrade".equalsIgnoreCase(actionType)) {
                        LoggerFactory.getTraceLogger().info(PayloadHandler.TAG,
                                "onUpgrade: onUpgrade = " + params.toString());
                    } else if ("browser".equalsIgnoreCase(actionType)) {
                        String browserParams = params.toString();
                        LoggerFactory.getTraceLogger().info(PayloadHandler.TAG,
                                "onBrowser: url = " + browserParams);
                        String url;
                        try {
                            // Re-parses params from its string form to read the url field; a parse
                            // failure falls back to an empty url, which launches nothing.
                            url = new JSONObject(browserParams).optString("url");
                        } catch (JSONException e) {
                            LoggerFactory.getTraceLogger().error("StackTrace", e);
                            url = "";
                        }
                        if (url != null && url.length() > 0) {
                            String fullUrl = url;
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                fullUrl = "http://" + url;
                            }
                            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(fullUrl));
                            // The flag is needed because the context is this service, not an
                            // activity.
                            browserIntent.addFlags(268435456);
                            handler.context.startActivity(browserIntent);
                        }
                    } else {
                        LoggerFactory.getTraceLogger().info(PayloadHandler.TAG,
                                "onLaunchApps: msgKey=" + msgKey + ", appParams=" + params.toString());
                        // Of the remaining types only startapp, home and openurl are launched; any
                        // other type is logged and ignored.
                        if ("startapp".equalsIgnoreCase(actionType) || "home".equalsIgnoreCase(actionType)
                                || "openurl".equalsIgnoreCase(actionType)) {
                            launchApps(handler, actionType, params, msgKey);
                        }
                    }
                }
                MsgRecorder.record(msgKey, "msg_st_noti_dspched", null);
            } catch (JSONException e) {
                LoggerFactory.getTraceLogger().error("StackTrace", e);
            }
        }
    }

    private void launchApps(PayloadHandler handler, String actionType, JSONObject params, String msgKey)
            throws JSONException {
        StringBuffer buffer = PayloadHandler.buildQuery(params);
        if (buffer == null) {
            return;
        }
        // The separator is added only when params produced something, so an empty query yields
        // just "tagfrom=push&tagid=K".
        if (buffer.length() > 0) {
            buffer.append("&");
        }
        buffer.append("tagfrom=push");
        buffer.append("&");
        buffer.append("tagid=" + msgKey);
        Uri uri = Uri.parse("alipays://platformapi/" + actionType + "?" + buffer.toString());
        LoggerFactory.getTraceLogger().info(PayloadHandler.TAG, "onLaunchApps() uri:" + uri.toString());
        String appId;
        try {
            // The appId decides which launch path is used below; if parsing throws it becomes
            // empty, which matches no excluded id.
            appId = uri.getQueryParameter("appId");
        } catch (Exception e) {
            PushLogger.logThrowable(e);
            appId = "";
        }

        // 客户端已在前台运行时，改由SchemeService在当前上下文中打开
        boolean startInApp = false;
        List<String> excludedAppIds = new ArrayList<>();
        excludedAppIds.add("20000201");
        // The in-app path is considered only for startapp and only for appIds not on the excluded
        // list; home, openurl and excluded apps always use the VIEW intent.
        if ("startapp".equalsIgnoreCase(actionType) && !excludedAppIds.contains(appId)) {
            AlipayApplication app = AlipayApplication.getInstance();
            if (app != null) {
                MicroApplicationContext microApplicationContext = app.getMicroApplicationContext();
                if (microApplicationContext != null) {
                    Activity activity = (Activity) microApplicationContext.getTopActivity().get();
                    MicroApplication topApp = microApplicationContext.findTopRunningApp();
                    // The app counts as active in the foreground when either the app registered as
                    // 20000001 exists, at least one activity is active and the top activity is the
                    // named login class, or there is a top activity and at least two active
                    // activities.
                    if ((microApplicationContext.findAppById("20000001") != null
                            && microApplicationContext.getActiveActivityCount() > 0
                            && activity != null
                            && activity.getClass().getName().equals("com.eg.android.AlipayGphone.AlipayLogin"))
                            || (activity != null && microApplicationContext.getActiveActivityCount() >= 2)) {
                        boolean destroyed;
                        // isDestroyed exists only from API 17, so older devices treat the activity
                        // as not destroyed and rely on isFinishing alone.
                        if (Build.VERSION.SDK_INT >= 17) {
                            destroyed = activity.isDestroyed();
                        } else {
                            destroyed = false;
                        }
                        if (!activity.isFinishing() && !destroyed && topApp != null) {
                            List<String> blockingAppIds = new ArrayList<>();
                            blockingAppIds.add("20000125");
                            blockingAppIds.add("20000006");
                            blockingAppIds.add("20000008");
                            blockingAppIds.add("20000009");
                            // If the top running app is on this list, startInApp stays false and
                            // the URI goes out as a VIEW intent instead.
                            if (!blockingAppIds.contains(topApp.getAppId())) {
                                // Sets the start context to this service's context before
                                // SchemeService opens the URI in the current process.
                                microApplicationContext.setStartActivityContext(handler.context);
                                startInApp = true;
                            }
                        }
                    }
                }
            }
        }

        if (!startInApp) {
            // Restricting the intent to this package, with the BROWSABLE and DEFAULT categories,
            // makes the scheme resolve only to activities of this app.
            Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
            viewIntent.setPackage(handler.context.getPackageName());
            viewIntent.addCategory("android.intent.category.BROWSABLE");
            viewIntent.addCategory("android.intent.category.DEFAULT");
            viewIntent.addFlags(268435456);
            handler.context.startActivity(viewIntent);
            return;
        }
        ((SchemeService) AlipayApplication.getInstance().getMicroApplicationContext()
                .findServiceByInterface(SchemeService.class.getName())).process(uri);
        // When the handler reports the app is not in the foreground, onHandleIntent returns one
        // second later; an interrupted sleep just continues.
        if (!handler.isAppForeground()) {
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
                // 等待被打断时直接继续
            }
        }
    }
}
