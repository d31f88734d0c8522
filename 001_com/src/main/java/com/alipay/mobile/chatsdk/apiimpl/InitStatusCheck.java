/*
 * Runs background maintenance for chat data. copyOldData performs a one-time migration of old
 * messages and summaries, guarded by two flags persisted in CacheSet. markOverDayRead turns a
 * configured day count into a cutoff, marks older messages read in the chat database, then copies
 * the resulting unread counts into follow-account records and notifies the UI for the current
 * user. checkInitCmdReceived schedules a check 20 seconds later and calls RelationRecv.initLoad
 * itself if the per-user init flag is still unset. loadOverDay and obtainUserId supply the
 * settings and the user these tasks need.
 */
package com.alipay.mobile.chatsdk.apiimpl;

import android.text.TextUtils;
import android.util.Pair;

import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.chatsdk.api.TargetSummary;
import com.alipay.mobile.chatsdk.db.mgr.ChatMsgDbManager;
import com.alipay.mobile.chatsdk.msg.MsgEventDispatch;
import com.alipay.mobile.chatsdk.notify.NotifyCenter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.CacheSet;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.publicplatform.relation.RelationRecv;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 用来监听初始化相关的服务
 */
public class InitStatusCheck {
    final static String LOGTAG = "chatsdk_" + ChatSdkServiceImpl.class.getSimpleName();


    /**
     * A persisted CacheSet key; once it is true, old messages are never imported again.
     */
    public static String OLD_MSG_PROCESSED_FLAG="old_msg_processed_flag";

    /**
     * A persisted CacheSet key; once both flags are true, copyOldData returns without scheduling
     * any work.
     */
    public static String RE_INIT_SUMMARY_FLAG="re_init_summary_flag";
    // 一天的时间戳
    private final static long dayTime = 1000 * 3600 * 24;
    /**
     * 老版本的消息及summary数据处理，两个标记都已设置后不再处理。
     */
    public void copyOldData() {
        final boolean oldSynced = CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getBoolean(OLD_MSG_PROCESSED_FLAG,false);
        final boolean reInitSummary = CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getBoolean(RE_INIT_SUMMARY_FLAG,false);
        // Reading both flags up front lets a finished migration return without queuing a
        // background task.
        if(oldSynced&&reInitSummary){
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                OldMsgProcessor oldMsgProcessor = new OldMsgProcessor();
                // The flag is written only after the import returns, so an exception leaves it
                // false and the next copyOldData call retries the import.
                if(!oldSynced){
                    oldMsgProcessor.importOldMessageToChat();
                    CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putBoolean(OLD_MSG_PROCESSED_FLAG,true);
                }
                // Runs on every task execution, including when only the summary flag is still
                // missing, so a failed import does not block rebuilding summaries on a later run.
                oldMsgProcessor.initSummaryFromOld();
                if(!reInitSummary){
                    CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putBoolean(RE_INIT_SUMMARY_FLAG,true);
                }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(LOGTAG,"oldMsgProcessor", e);
                }
            }
        });
    }

    /**
     * 在后台标记超过配置天数的消息为已读。
     */
    public void markOverDayRead(){
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // The int day count is multiplied by a long, so there is no int overflow. For
                    // example, the default of 15 days gives 15 × 86,400,000 = 1,296,000,000 ms.
                    long overTimeMessage=loadOverDay()*dayTime;
                    // This may be null when no auth service or user is available; it is passed on
                    // unchanged.
                    final String userId=obtainUserId();
                    LoggerFactory.getTraceLogger().info(LOGTAG,"markOverDayRead   userId="+userId+" , dotTime= "+overTimeMessage);
                    upDateOverTimeMessage(userId,System.currentTimeMillis(),overTimeMessage);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(LOGTAG,"markOverDayRead", e);
                }
            }
        });

    }
    /**
     *
     * 读取配置 PPCHAT_DOT_KEEP_TIME（天数），默认15天
     * */
    final int loadOverDay(){
        // Returns the configured value when PPCHAT_DOT_KEEP_TIME is present and parses as an int.
        // A missing or empty value, a parse error or any lookup failure falls through to the
        // default of 15.
        try{
        ConfigService configService= (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        String openConfig = configService.getConfig("PPCHAT_DOT_KEEP_TIME");
        if (!TextUtils.isEmpty(openConfig)) {
            return Integer.parseInt(openConfig);
        }
        } catch (NumberFormatException e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }
        return 15;
    }

    /**
     * Returns null instead of throwing when the auth service or its user info is absent.
     */
    final String obtainUserId(){
        AuthService authService = (AuthService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
        if (authService == null) {
            return null;
        }
        UserInfo userInfo = authService.getUserInfo();
        if (userInfo == null) {
            return null;
        }
        return userInfo.getUserId();
    }

    /**
     * 假如还没收到过初始化命令，20秒后再检查一次，仍未收到则主动执行 initLoad。
     */
    public void checkInitCmdReceived() {

        // The user id is captured once, and the closure reuses it after the delay. The flag key is
        // per user, so a null id produces a key ending in "null".
        final String userId=obtainUserId();
        // 假如已经接受到过一次，就不用再判断啦
        boolean getInitCmdBefore = CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getBoolean("pp_init_cmd_received_flag"+userId, false);
        if(getInitCmdBefore){
            return ;
        }
        TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());

        // The flag is read again after the 20-second delay, so if it was set in the meantime,
        // nothing further happens.
        taskScheduleService.acquireScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                LoggerFactory.getTraceLogger().info(LOGTAG,"start checkInitCmdReceived pp_init_cmd_received_flag"+userId);
                boolean    getInitCmdBefore = CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getBoolean("pp_init_cmd_received_flag"+userId, false);
                if(getInitCmdBefore){
                    return ;
                }

                LoggerFactory.getTraceLogger().info(LOGTAG,"Init Cmd never exe . start  initLoad ,pp_init_cmd_received_flag"+userId);
                // The flag is set before initLoad runs, so a failing initLoad is logged but not
                // retried by later calls for this user.
                CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putBoolean("pp_init_cmd_received_flag"+userId, true);
                try{
                RelationRecv relationRecv = RelationRecv.getInstance();
                relationRecv.initLoad(userId);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(LOGTAG,"checkInitCmdReceived", e);
                }
            }
        }, 20, TimeUnit.SECONDS);
    }


    /**
     * Takes the (owner, other) id pairs affected by the over-time update and, for each one that
     * has both a follow-account record and a last summary, stores the summary's unread count in
     * the record. It returns 0 on every path.
     */
    public int upDateOverTimeMessage(String userId,long currentTime,long overTimeStamp){

        LoggerFactory.getTraceLogger().info(LOGTAG,"upDateOverTimeMessage : "+overTimeStamp);
        // Without a database manager, nothing is updated.
        if(ChatMsgDbManager.getInstance()==null){
            return  0;
        }
        List<Pair<String, String>> effectItems = ChatMsgDbManager.getInstance().chatUpdateOverTimeMsg(userId,currentTime, overTimeStamp);
        
        LoggerFactory.getTraceLogger().info(LOGTAG,"start update  getFollowAccountShowInfo ");
        // A null or empty list only logs; there are no records to refresh.
        if(effectItems==null||effectItems.isEmpty()){
            LoggerFactory.getTraceLogger().info(LOGTAG," upDateOverTimeMessage   effectItems is 0");
        }else{
            FollowAccountShowInfo followAccountShowInfo;
            FollowAccountShowModel followAccountShowModel;
            for(Pair pair:effectItems){
                String ownerId=(String)pair.first;
                String otherId=(String)pair.second;
                // Each pair is wrapped separately, so an exception on one pair is logged and the
                // loop goes on with the rest.
                try {
                    followAccountShowInfo =  DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowInfo(ownerId,otherId);
                    TargetSummary targetSummary = ChatMsgDbManager.getInstance().getLastSummeryForTarget("20000042",ownerId, otherId,null);

                    if(followAccountShowInfo!=null&&targetSummary!=null){
                        LoggerFactory.getTraceLogger().info(LOGTAG,"update  getFollowAccountShowInfo userId="+ownerId+",toId="+otherId+",unReadCount="+targetSummary.unReadCount);
                        DaoHelper.getFollowAccountInfoDaoInstance().updateUnreadMsgCount(ownerId, otherId, targetSummary.unReadCount);
                        //刷新生活圈页面
                        if(StringUtils.equals(ownerId,userId)){
                            followAccountShowModel =DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,otherId);
                            if (followAccountShowModel != null) {
                                NotifyCenter.getInstance().notityShowModel(followAccountShowModel, true);
                                MsgEventDispatch.getInstance().dispatchAddOrUpdate(userId, followAccountShowModel);
                            }
                        }
                    }
                }catch (Exception e){
                    LoggerFactory.getTraceLogger().error(LOGTAG,"chatUpdateOverTimeMsg   exception", e);
                }
            }
        }

        return  0;
    }

}
