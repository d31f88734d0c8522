/*
 * Cancels posted notifications, and deletes their stored records, when a removal command arrives
 * as a Bundle. The caller builds a NotificationRemover with a Context and the Bundle, then calls
 * removeNotifications, which switches on "op_type". "removeBizMsg" cancels the notifications
 * stored in SubMsgDao for one business id and user, plus ids derived from hash codes.
 * "removeBoxMsg" cancels the notifications listed by template message id through MsgIdMapManager.
 * Notification ids are handled as decimal strings and turned back into ints by cancelNotification.
 */
package com.alipay.mobile.rome.pushservice.integration;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.rome.pushservice.integration.cache.MsgIdMapManager;
import com.alipay.mobile.rome.pushservice.integration.cache.SubMsgDao;
import com.alipay.mobile.rome.pushservice.integration.db.PushBizMsgDbModel;
import com.alipay.mobile.rome.pushservice.integration.db.PushMsgIdMapModel;
import com.alipay.mobile.rome.pushservice.log.PushLogger;

import java.util.ArrayList;

public class NotificationRemover {
    public static final String TAG = ("AlipayPush_" + NotificationRemover.class.getSimpleName());
    Context context;
    Bundle extras;

    public NotificationRemover(Context context, Bundle bundle) {
        this.context = context;
        this.extras = bundle;
        // Never runs; only keeps a reference to ClassVerifier.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Parses a stored notification id. Null or non-numeric text becomes 0, and 0 is never
     * cancelled. Negative hash-based ids such as "-42" parse normally.
     */
    private static void cancelNotification(Context context, String str) {
        int i;
        try {
            i = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            i = 0;
        }
        if (i != 0) {
            ((NotificationManager) context.getSystemService("notification")).cancel(i);
        }
    }

    public final void removeNotifications() {
        // Locks on NoticeHelper.class, so this runs one at a time with any other code that holds
        // the same lock. A null or empty Bundle, or an unknown op_type, does nothing.
        synchronized (NoticeHelper.class) {
            if (extras != null && !extras.isEmpty()) {
                String action = extras.getString("op_type");
                LoggerFactory.getTraceLogger().info(TAG, "action = " + action);
                if ("removeBizMsg".equals(action)) {
                    String userId = extras.getString("userId");
                    LoggerFactory.getTraceLogger().info(TAG, "userId = " + userId);
                    // Without a userId in the Bundle, the current login user is fetched from
                    // AccountService. If that also fails or is empty, nothing is removed.
                    if (TextUtils.isEmpty(userId)) {
                        try {
                            userId = ((AccountService) AlipayApplication.getInstance()
                                    .getMicroApplicationContext()
                                    .getExtServiceByInterface(AccountService.class.getName())).getCurrentLoginUserId();
                            if (PushLogger.isEnabled()) {
                                PushLogger.log(3, "onReceive got userId from AccountService, do not print");
                            }
                        } catch (Exception e) {
                            if (PushLogger.isEnabled()) {
                                PushLogger.log(3, "onReceive cannot get userId from AccountService:" + Log.getStackTraceString(e));
                            }
                        }
                    }
                    if (TextUtils.isEmpty(userId)) {
                        if (PushLogger.isEnabled()) {
                            PushLogger.log(3, "onReceive cancelNotification userId got Empty, just return");
                        }
                        return;
                    }
                    String bizId = extras.getString("bizId");
                    String subBizId = extras.getString("subBizId");
                    boolean removeAll = extras.getBoolean("isRemoveAll", false);
                    LoggerFactory.getTraceLogger().info(TAG,
                            "pBizId = " + bizId + " pSubBizId = " + subBizId + " removeAll = " + removeAll);
                    // An empty bizId skips all cancelling and deleting.
                    if (!TextUtils.isEmpty(bizId)) {
                        SubMsgDao subMsgDao = SubMsgDao.getInstance();
                        try {
                            // The business-level notification id is bizId.hashCode(). The
                            // per-sub-business id is subId.hashCode() + bizId.hashCode() using int
                            // addition, which wraps on overflow. For example, bizId "a" (97) and
                            // subId "b" (98) give 195.
                            cancelNotification(this.context, String.valueOf(bizId.hashCode()));
                            // Every stored sub-business of bizId is cancelled, whatever subBizId
                            // was requested. Only the deletion below is narrowed.
                            for (String subId : subMsgDao.getSubBizIdsByBizId(bizId, userId)) {
                                for (PushBizMsgDbModel model : subMsgDao.queryMsgByBizId(bizId, subId, userId)) {
                                    if (model != null) {
                                        cancelNotification(this.context, model.noticeId);
                                    }
                                }
                                cancelNotification(this.context, String.valueOf(subId.hashCode() + bizId.hashCode()));
                            }
                            // A given subBizId deletes only that sub-business's records. Otherwise
                            // the records are deleted only when isRemoveAll is true, so by default
                            // the notifications are cancelled but the records are kept.
                            if (!TextUtils.isEmpty(subBizId)) {
                                subMsgDao.deleteByBizIdSubBizId(bizId, subBizId, userId);
                            } else if (removeAll) {
                                subMsgDao.deleteByBizId(bizId, userId);
                            }
                            if (PushLogger.isEnabled()) {
                                PushLogger.log(3, "onReceive cancelNotification done");
                            }
                        } catch (Exception e) {
                            if (PushLogger.isEnabled()) {
                                PushLogger.log(3, "onReceive cancelNotification occur ex=" + e.toString());
                            }
                        }
                    }
                } else if ("removeBoxMsg".equals(action)) {
                    // tMsgId lists template message ids, each mapped to a notice id.
                    ArrayList<String> msgIds = extras.getStringArrayList("tMsgId");
                    if (msgIds != null && msgIds.size() > 0) {
                        for (String msgId : msgIds) {
                            try {
                                PushMsgIdMapModel model = MsgIdMapManager.getInstance().getMsgIdMapByTMsgId(msgId);
                                // The map entry is deleted only after its notification was
                                // cancelled. Unknown ids are skipped, and because each id has its
                                // own try, one failure does not stop the rest.
                                if (model != null) {
                                    cancelNotification(this.context, model.noticeId);
                                    MsgIdMapManager.getInstance().deleteByTMsgId(msgId);
                                }
                            } catch (Exception e) {
                                if (PushLogger.isEnabled()) {
                                    PushLogger.log(3, "onReceive removeBoxMessage occur ex=" + e.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
