/*
 * Turns chat and follow-account events into tasks that call the matching static ChatApiMgr method
 * off the caller's thread. getInstance returns one shared instance. Each dispatch method hands its
 * task to submit, which lazily gets an OrderedExecutor from TaskScheduleService and queues every
 * task under one key string. Arguments are captured as final locals, so a task sees the references
 * passed at call time. dispatchDeleteShowItem also runs a broadcast-message deletion on
 * BackgroundExecutor, outside that queue.
 */
package com.alipay.mobile.chatsdk.msg;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.apiimpl.ChatApiMgr;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.chatsdk.util.ToStringUtil;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.OrderedExecutor;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;

public class MsgEventDispatch {
    static final String LOGTAG = "chatsdk_"+MsgEventDispatch.class.getSimpleName();
    /**
     * One instance shared by every dispathMsg task, each of which passes it to ChatApiMgr.
     */
    FollowAccountBiz followAccountBiz = new FollowAccountBiz();
    /**
     * Static and filled on the first submit, so every later task goes to the same executor.
     */
    private static volatile OrderedExecutor<String> executorService;

    private static volatile  MsgEventDispatch instance = null;

    public static MsgEventDispatch getInstance() {
        // Takes the lock on every call, not just the first, so two threads can never build two
        // instances.
        synchronized (MsgEventDispatch.class) {
            if (instance == null) {
                instance = new MsgEventDispatch();
            }
            return instance;
        }
    }

    private MsgEventDispatch() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    private void submit(Runnable msgEventDispatch) {
        LogUtilChat.d(LOGTAG, "submit:[ msg dispatch task ][ task=" + msgEventDispatch + " ]");
        // The executor is acquired only when missing; later calls reuse the static one.
        if (executorService == null) {
            LogUtilChat.w(LOGTAG, "submit:[ newSingleThreadExecutor restart]");
            TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
            executorService = taskScheduleService.acquireOrderedExecutor();
        }
        // Every task is queued under this same key string, so all dispatch work shares one key in
        // the OrderedExecutor.
        executorService.submit("publicplatform_MsgEventDispatch",msgEventDispatch);
    }

    public void dispatchAddOrUpdate(final String userId, final FollowAccountShowModel followAccountInfo) {
        LogUtilChat.i(LOGTAG, "dispatchAddOrUpdate:");
        // A null model is only logged; the task is still submitted and ChatApiMgr receives null.
        if(followAccountInfo==null){
            LogUtilChat.i(LOGTAG, "dispatchAddOrUpdate error : [ followAccountInfo is null ]");
        }

        submit(new Runnable() {
            @Override
            public void run() {
                ChatApiMgr.dispatchAddOrUpdate(userId, followAccountInfo);
            }
        });
    }

    public void dispatchClearMsg(final String userId, final String followObjectId){
        LogUtilChat.i(LOGTAG, "dispatchClearMsg:");
        // As above, a null followObjectId is logged but not rejected.
        if(followObjectId==null){
            LogUtilChat.i(LOGTAG, "dispatchClearMsg error : [ followObjectId is null ]");
        }
        submit(new Runnable() {
            @Override
            public void run() {
                ChatApiMgr.dispatchClearMsg(userId, followObjectId);
            }
        });
    }

    public void dispatchDelete(final String userId, final String publicId) {
        LogUtilChat.i(LOGTAG, "dispatchDelete:");
        submit(new Runnable() {
            @Override
            public void run() {
                ChatApiMgr.dispatchDelete(userId, publicId);
            }
        });
    }

    public void dispatchDeleteShowItem(final String userId, final String publicId) {
        LogUtilChat.i(LOGTAG, "dispatchDeleteShowItem:");
        submit(new Runnable() {
            @Override
            public void run() {
                ChatApiMgr.dispatchDeleteShowItem(userId, publicId);
            }
        });

        // Runs on BackgroundExecutor rather than the keyed queue, so it has no set order relative
        // to the ChatApiMgr task above.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 删除生活号公共消息
                LogUtilChat.i(LOGTAG, "dispatchDeleteShowItem: delete life broadcast msg");
                DaoHelper.getBroadcastMsgDaoInstance().deleteMsgByPublicId(publicId);
            }
        });
    }

    public void dispatchFeedsReaded(final String userId) {
        LogUtilChat.i(LOGTAG, "dispatchFeedsReaded:");
        submit(new Runnable() {
            @Override
            public void run() {
                ChatApiMgr.dispatchFeedsReaded(userId);
            }
        });
    }

    public void dispatchOnReload(final String userId, final List<FollowAccountShowModel> reloadList) {
        LogUtilChat.i(LOGTAG, "dispatchDelete:");
        submit(new Runnable() {
            @Override
            public void run() {
                ChatApiMgr.dispatchOnReload(userId, reloadList);
            }
        });
    }

    public void dispathMsg(final ChatMessage chatMessage) {
        LogUtilChat.i(LOGTAG, "dispathMsg:[ msg=" + ToStringUtil.toString(chatMessage) + " ]");
        submit(new Runnable() {
            @Override
            public void run() {
                ChatApiMgr.dispathMsg(followAccountBiz, chatMessage);
            }
        });
    }

    public void dispathMsgStatus(final String appId,final String localMsgId, final String status) {
        LogUtilChat.i(LOGTAG, "dispathMsgStatus:[ appId=" + appId + " ][ localMsgId="+localMsgId + " ][ status=" + status + " ]");

        submit(new Runnable() {
            @Override
            public void run() {
                // localMsgId must parse as a decimal int; otherwise Integer.valueOf throws
                // NumberFormatException inside the task, on the executor thread rather than in the
                // caller.
                ChatApiMgr.dispathMsgStatus(appId, Integer.valueOf(localMsgId), status);
            }
        });
    }
}
