/*
 * Receives sync messages, reports each one as received, and for the news business type runs the
 * load on a scheduled pool after a random delay. The delayed task unpacks a JSON array of tunnel
 * messages and reads a notice from each payload. It checks whether the user still accepts messages
 * from that public account, fetches the full message by id through NewsBiz, and hands the parsed
 * payload to MsgRecv. A single lazily created instance holds the pool and a cached
 * LongLinkSyncService.
 */
package com.alipay.mobile.publicplatform.news;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.MessagePayload;
import com.alipay.mobile.chatsdk.model.TunnelMessageDown;
import com.alipay.mobile.chatsdk.msg.MsgRecv;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.publiccore.client.result.MessageQueryResult;

import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * @ClassName: NewsRecv
 * @Description: 推送消息处理中心,处理推送消息协议
 *
 **/
public class NewsRecv {

    /**
     * Only sync messages whose biz equals this value are scheduled for loading; others are
     * acknowledged and then dropped.
     */
    public static final String WHOLE_MSG_BIZ_TYPE = "public-gplugin"; //消息业务类型

    public static final String TAG = "NewsRecv";

    private NewsBiz newsBiz = new NewsBiz();

    private LongLinkSyncService longLinkSyncService;

    /**
     * Scheduled executor acquired once, when the singleton is built; every delayed news load runs
     * on it.
     */
    ScheduledThreadPoolExecutor pool = ((TaskScheduleService) AlipayApplication
            .getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName())).acquireScheduledExecutor();


    private static NewsRecv instance;

    /**
     * Creates the instance lazily under the class lock, so later calls return the same object with
     * its pool and cached service.
     */
    public static NewsRecv getInstance() {
        if (instance == null) {
            synchronized (NewsRecv.class) {
                if (instance == null) {
                    instance = new NewsRecv();
                }
            }
        }
        return instance;
    }

    private NewsRecv() {
    }

    /**
     * 是否接受消息
     * @param userId
     * @param publicId
     * @return
     */
    private boolean isAcceptMsg(String userId, String publicId) {

        // Defaults to accepting: a missing record, a plugin type other than "sina_news", or a DAO
        // exception all leave the result true; only a matching record's own acceptMsg flag can
        // turn it off.
        boolean acceptMsg = true;
        try {
            FollowAccountBaseInfo followAccountBaseInfo = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountBaseInfo(userId, publicId);
            if (followAccountBaseInfo != null && StringUtils.equals(followAccountBaseInfo.pluginType, "sina_news"))
                acceptMsg = followAccountBaseInfo.acceptMsg;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("RelationUtils", "load baseInfo exception", e);
        }
        return acceptMsg;
    }

    private LongLinkSyncService obtainLongLinkSyncService() {
        // Cached after the first non-null lookup; a null lookup is retried on the next call.
        if (longLinkSyncService == null)
            longLinkSyncService = (LongLinkSyncService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(LongLinkSyncService.class.getName());
        return longLinkSyncService;
    }

    /**
     * 处理推送消息的 具体业务逻辑
     * @param userId
     * @param tunnelMsg
     * @param notice
     */
    private void processNewsLoad(String userId, TunnelMessageDown tunnelMsg, WholeMsgGlobalNotice notice) {

        // Returns without loading when the notice parsed to null or the sync message carried no
        // user id.
        if (notice == null || userId == null) {
            /**报错**/
            LoggerFactory.getTraceLogger().debug(TAG, "notice is null or  tunnelMsg is null");
            return;
        }

        //已被用户设置 关闭消息接收
        if (!isAcceptMsg(userId, notice.publicId)) {
            LoggerFactory.getTraceLogger().debug(TAG, " user set acceptMsg is false ,return");
            return;
        }
        // Blocking RPC on the pool thread; a null result, a false success flag or an empty pl
        // string each end processing without delivering anything.
        MessageQueryResult messageQueryResult = newsBiz.loadNewsbyId(notice.publicId, notice.msgId);
        if (messageQueryResult == null || !messageQueryResult.success || StringUtils.isEmpty(messageQueryResult.pl)) {
            LoggerFactory.getTraceLogger().debug(TAG, "loadNewsbyId RPC response is fiald");
            return;
        }
        ChatMessage chatMessage = new ChatMessage();
        MessagePayload messagePayload = null;
        try {

            // pl holds the full message payload as JSON; if parsing fails, the failure is logged
            // and the message is dropped.
            messagePayload = JSON.parseObject(messageQueryResult.pl, MessagePayload.class);
        } catch (Exception e) {

            LoggerFactory.getTraceLogger().info(TAG, "MessagePayload:[ parseObject MessagePayload failed ]");
            return;
        }

        chatMessage.hasMore = false;
        // The chat message gets a fixed appId and the "news" source tag, and takes its business
        // message id from the parsed payload; MsgRecv then processes it together with the original
        // tunnel message.
        chatMessage.appId = "20000042";
        chatMessage.userId = userId;
        chatMessage.hasMore = false;
        chatMessage.bMsgId = messagePayload.bMsgId;
        chatMessage._source = "news";

        MsgRecv.getInstance().processOneMsgSt1(tunnelMsg, chatMessage, messagePayload);

    }

    /**
     * realtime msg 消息处理
     *
     * @param syncMessage
     */
    final void processNewsMsg(SyncMessage syncMessage) {

        // msgData is read as a JSON array of strings, each a serialised TunnelMessageDown whose pl
        // field is itself JSON for a WholeMsgGlobalNotice.
        if (!TextUtils.isEmpty(syncMessage.msgData)) {
            int realtime = 0;
            try {
                JSONArray data = new JSONArray(syncMessage.msgData);
                realtime = data.length();

                for (int i = 0; i < realtime; i++) {
                    // Each element has its own try block, so a malformed element is logged and
                    // skipped while the rest of the array is still processed; the outer catch
                    // covers only msgData that is not a valid array.
                    try {
                        String msgTmp = data.getString(i);
                        if (msgTmp == null) {
                            LoggerFactory.getTraceLogger().debug(TAG, "msgData array item is null  ");
                            continue;
                        }
                        LoggerFactory.getTraceLogger().debug(TAG, "process news msg tunnelMessageDown :" + msgTmp);
                        TunnelMessageDown tunnelMessageDown = JSON.parseObject(msgTmp, TunnelMessageDown.class);

                        if (tunnelMessageDown.pl == null) {
                            LoggerFactory.getTraceLogger().debug(TAG, "news sync msg pl is null  ");
                            continue;
                        }
                        LoggerFactory.getTraceLogger().debug(TAG, "pl string " + tunnelMessageDown.pl);
                        WholeMsgGlobalNotice wholeMsgGlobalNotice = JSON.parseObject(tunnelMessageDown.pl, WholeMsgGlobalNotice.class);
                        processNewsLoad(syncMessage.userId, tunnelMessageDown, wholeMsgGlobalNotice);
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().error(TAG, "extract news  msg  faild ", e);
                    }


                }


            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, "extract new  msg faild ", e);
            }

        } else {

            LoggerFactory.getTraceLogger().debug(TAG, "extract news  msg faild  becouse msgData is empty");
        }
    }

    /**
     * 随机延迟 丢给线程池
     *
     * @return
     */
    private int randomDepayTime() {
        //获取配置信息,读取随机时间.
        ConfigService configService = (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        // Range in milliseconds for the random delay; it stays 100000 unless PPNEWS_RPC_DELAY
        // overrides it.
        int range = 100000;

        if (configService != null) {

            String delayRange = configService.getConfig("PPNEWS_RPC_DELAY");
            if (delayRange != null) {
                try {
                    // The config value is read as seconds: "30" gives a range of 30000 ms. Zero, a
                    // negative number or non-numeric text falls back to 100000.
                    range = Integer.parseInt(delayRange);
                    if (range > 0) {
                        range = range * 1000;
                    } else {
                        range = 100000;
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, "delayRange parse exception");
                    range = 100000;
                }
            }
        }
        // nextInt(range) gives a delay from 0 to range minus 1 milliseconds, for example 0 to
        // 29999 for a setting of "30".
        int delayTime = new Random(System.currentTimeMillis()).nextInt(range);
        return delayTime;
    }

    /**
     * 处理资讯消息
     *
     * @param syncMessage
     */
    public void processSyncMsg(SyncMessage syncMessage) {
        if (syncMessage == null) {
            LoggerFactory.getTraceLogger().debug(TAG, "processSyncMsg  is empty");
            return;
        }

        // Without a LongLinkSyncService the message is neither acknowledged nor processed.
        LongLinkSyncService longLinkSyncService = obtainLongLinkSyncService();
        if (longLinkSyncService != null) {
            // Receipt is reported at once, before the delayed load, and for every biz type, not
            // only the news type.
            longLinkSyncService.reportMsgReceived(syncMessage.userId, syncMessage.biz, syncMessage.id);
            //消息推送即时加载场景,增加随机延迟
            int delayTime = randomDepayTime();
            LoggerFactory.getTraceLogger().info(TAG, "on news notice,delay " + delayTime + " to execute");
            if (StringUtils.equals(syncMessage.biz, WHOLE_MSG_BIZ_TYPE)) {
                // The load runs later on a pool thread, and processSyncMsg itself returns
                // immediately.
                pool.schedule(new Runnable() {
                    @Override
                    public void run() {
                        processNewsMsg(syncMessage);
                    }
                }, delayTime, TimeUnit.MILLISECONDS);
            }

        }
    }
}
