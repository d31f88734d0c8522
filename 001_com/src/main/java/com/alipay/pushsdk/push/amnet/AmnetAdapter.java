/*
 * Singleton bridge between the push connection and the amnet manager. Building the adapter
 * registers its event listener and the shared master-proxy listener, then swaps in data listeners
 * for the push, RPC, sync and sync-direct channels. startAmnetConnect asks amnet for the link
 * state. Only when the link is uninitialised or broken, and more than 12 seconds have passed since
 * the last attempt, does doStartAmnet store the connection and listener and activate amnet. On
 * success, it pushes the current screen, foreground and main-process state and the link-strategy
 * switches. Outgoing packets are converted and posted, and stopAmnetConnect shuts amnet down and
 * resets event state.
 */
package com.alipay.pushsdk.push.amnet;

import com.alipay.mobile.common.amnet.api.AcceptDataListener;
import com.alipay.mobile.common.amnet.api.AmnetEnvHelper;
import com.alipay.mobile.common.amnet.api.AmnetManager;
import com.alipay.mobile.common.amnet.api.AmnetResult;
import com.alipay.mobile.common.amnet.api.model.AmnetPost;
import com.alipay.mobile.common.amnet.api.model.AskConnStateCallback;
import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.pushsdk.amnetproxy.AlipayVisibleHelper;
import com.alipay.pushsdk.amnetproxy.AmnetLinkStrategy;
import com.alipay.pushsdk.amnetproxy.AmnetNotifServiceStateListener;
import com.alipay.pushsdk.amnetproxy.MasterProxyDataListener;
import com.alipay.pushsdk.amnetproxy.MasterProxyGeneralListener;
import com.alipay.pushsdk.amnetproxy.foreign.OutEventNotifyServiceImpl;
import com.alipay.pushsdk.push.NotificationService;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connectionListener.ConnectListener;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.replays.performance.ConnectRecorder;
import com.alipay.pushsdk.util.AmnetManagerFactory;
import com.alipay.pushsdk.util.log.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * @description: amnet连接适配器，负责连接启动/停止及数据收发
 */
public class AmnetAdapter {

    /**
     * Minimum gap in milliseconds (12 s) between two activation attempts, checked in
     * isShouldCallStartAmnet against lastTryStartAmnetTime.
     */
    private static final long CONNECT_WAIT_INTERVAL = 12*1000L;

    /**
     * Values for stateInvokeConnect; stopAmnetConnect resets it to STATE_NO_INVOKE_CONN and
     * setStateInvokeConnect lets outside code change it.
     */
    private static final byte STATE_NO_INVOKE_CONN = 1;

    private static final byte STATE_INVOKED_CONN = 2;

    /**
     * Set by doStartAmnet together with the same listener on AmnetEventListener, whose
     * notifyInitOk and panic are the places that report connect results.
     */
    private ConnectListener pushConnectListener;
    /**amnet认证事件监听**/
    private AmnetEventListener amnetEventListener;
    /**amnet业务数据监听**/
    private AcceptDataListener amnetPushDataLis;
    /**
     * Connection whose context is handed to amnet and which is passed back to the listener in
     * connect callbacks; set by doStartAmnet.
     */
    private AmnetConnection amnetConnection;
    /**
     * Public and assigned outside this class; AmnetEventListener reads it when building the
     * registration payload during amnet init, so it should be set before activation.
     */
    public PushManager pushManager;
    /**
     * Singleton created lazily by getInstance.
     */
    public static AmnetAdapter sf;
    /**
     * Manager from AmnetManagerFactory, cached on the first getAmnetManager call and reused
     * afterwards.
     */
    private static AmnetManager AMNET_MANAGER;

    private static int stateInvokeConnect = STATE_NO_INVOKE_CONN;

    // 启动amnet后置为false，amnet初始化成功或出错后重置为true
    public static boolean isFirstActivite = true;

    // amnet推送尝试连接时间
    public static long lastTryStartAmnetTime = 0;

    public static long getConnectWaitInterval() {
        return CONNECT_WAIT_INTERVAL;
    }

    public void setPushConnectListener(ConnectListener pushConnectListener) {
        this.pushConnectListener = pushConnectListener;
    }

    /**
     * Private so getInstance is the only way to build the adapter; building it registers listeners
     * on the shared manager.
     */
    private AmnetAdapter(){
        initAdapter();
    }

    private void initAdapter(){
        // Each listener is removed before it is added so that repeating this setup does not leave
        // a second registration of the same instance.
        getAmnetManager().removeGeneraEventListener(getAmnetEventListener());
        getAmnetManager().addGeneraEventListener(getAmnetEventListener());
        getAmnetManager().removeGeneraEventListener(MasterProxyGeneralListener.getInstance());
        getAmnetManager().addGeneraEventListener(MasterProxyGeneralListener.getInstance());
        registerChannel();
    }

    /**
     * 获取amnet实例
     */
    public final static AmnetManager getAmnetManager(){
        if(null!=AMNET_MANAGER){
            return AMNET_MANAGER;
        }else{
            AmnetManager amnetTemp = AmnetManagerFactory.getAmnetManager();
            AMNET_MANAGER = amnetTemp;
            return amnetTemp;
        }
    }

    /**
     * 注册amnet协议通道
     */
    public void registerChannel(){
        // The remove calls take no listener argument, so they clear whatever each channel had
        // before. RPC, sync and sync-direct data then go to the shared MasterProxyDataListener,
        // and push data goes to this adapter's AmnetAdapterDataListener.
        removeChannel();
        getAmnetManager().addRpcAcceptDataListener(MasterProxyDataListener.getInstance());
        getAmnetManager().addSyncAcceptDataListener(MasterProxyDataListener.getInstance());
        getAmnetManager().addSyncDirectAcceptDataListener(MasterProxyDataListener.getInstance());
        getAmnetManager().addPushAcceptDataListener(getAmnetDataListener());
    }

    /**
     * 移除amnet协议通道监听
     */
    private void removeChannel(){
        getAmnetManager().removePushAcceptDataListener();
        getAmnetManager().removeRpcAcceptDataListener();
        getAmnetManager().removeSyncAcceptDataListener();
        getAmnetManager().removeSyncDirectAcceptDataListener();
    }

    /**
     * Created once and reused, so the same instance is removed, added and given the connection
     * fields in doStartAmnet.
     */
    private AmnetEventListener getAmnetEventListener(){
        if(amnetEventListener == null){
            amnetEventListener = new AmnetEventListener();
        }
        return amnetEventListener;
    }

    private AcceptDataListener getAmnetDataListener(){
        if(amnetPushDataLis == null){
            amnetPushDataLis = new AmnetAdapterDataListener();
        }
        return amnetPushDataLis;
    }

    public ConnectListener getPushConnectListener() {
        return pushConnectListener;
    }

    public AmnetConnection getAmnetConnection() {
        return amnetConnection;
    }
    public void setAmnetConnection(AmnetConnection amnetConnection) {
        this.amnetConnection = amnetConnection;
    }

    public static AmnetAdapter getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops a thread
        // that waited on the lock from building a second adapter.
        if (sf == null) {
            synchronized (AmnetAdapter.class) {
                if (sf == null) {
                    sf = new AmnetAdapter();
                }
            }
        }
        return sf;
    }

    public static boolean isAmnetConnected() {
        boolean isConnected = false;
        // Both STATE_CONNECTED (2) and STATE_ESTABLISHED (4) count as connected;
        // AmnetStatus.stateCode is written by AmnetEventListener.change.
        if (AmnetStatus.stateCode == AmnetLinkageConstants.STATE_CONNECTED ||
                AmnetStatus.stateCode == AmnetLinkageConstants.STATE_ESTABLISHED) {
            isConnected = true;
        } else {
            isConnected = false;
        }
        LogUtil.d("isAmnetConnected:" + isConnected + " curStatus" + AmnetStatus.currentStateStr());
        return isConnected;
    }

    /**
     * 通过长连接发送数据
     * @param pushPacket 待发送的push协议包
     */
    public static void sendPacket(Packet pushPacket) {
        // Defaults syncEncrypt to true.
        sendPacket(pushPacket,true);
    }

    public static void setStateInvokeConnect(int stateInvokeConnect) {
        AmnetAdapter.stateInvokeConnect = stateInvokeConnect;
    }

    public static void sendPacket(Packet pushPacket,boolean syncEncrypt) {
        try {
            // map push packet to amnet packet
            AmnetPost amnetPost = AmnetPushDataConverter.PacketToAmnet(pushPacket,syncEncrypt);
            getAmnetManager().post(amnetPost);
        } catch (UnsupportedEncodingException e) {
            LogUtil.printErr(e);
        }
    }

    static boolean isShouldCallStartAmnet(int state) {
        // Start only when the link is uninitialised (-1) or broken (0) and the wait interval has
        // passed. Example: last try at 100000 ms and now 110000 ms gives an interval of 10000, not
        // above 12000, so there is no start. At 113000 ms the interval is 13000, so a broken link
        // is started again. While lastTryStartAmnetTime is still 0, the interval is the whole
        // current time, so the first attempt passes the timer check.
        boolean isAmnetNotConnect = (AmnetLinkageConstants.STATE_UNINIT == state ||
                AmnetLinkageConstants.STATE_BROKEN == state);
        long now = System.currentTimeMillis();
        long interval = now - lastTryStartAmnetTime;
        boolean isConnectWaitTimeOut = AmnetAdapter.getConnectWaitInterval() < interval;
        boolean isShouldStartAmnet = isAmnetNotConnect && isConnectWaitTimeOut;

        if (LogUtil.isCanLog()) {
            LogUtil.d("startAmnetConnect state callback :" + state +
                    " stateCodeToHumanString:" + AmnetLinkageConstants.stateCodeToHumanString(state) +
                    " interval:" + interval + " maxInterval:" + AmnetAdapter.getConnectWaitInterval() +
                    " isAmnetNotConnect:" + isAmnetNotConnect +
                    " isConnectWaitTimeOut:" + isConnectWaitTimeOut +
                    " isShouldStartAmnet:" + isShouldStartAmnet);
        }
        return isShouldStartAmnet;
    }

    /**
     * 查询amnet连接状态，未连接且超过等待间隔时启动amnet连接
     * @param pushConnectListener 连接结果回调
     */
    public static void startAmnetConnect(final ConnectListener pushConnectListener, final AmnetConnection amnetConnection) {
        // The class lock serialises issuing the state query across callers.
        synchronized (AmnetAdapter.class) {
            LogUtil.d("startAmnetConnect called ");
            AmnetAdapter.getAmnetManager().askConnState(new AskConnStateCallback() {
                /**
                 * AmnetLinkageConstants
                 * @param state 返回-1时，这里amnet没连上
                 */
                public final void callback(final int state) {
                        if (isShouldCallStartAmnet(state)) {
                            LogUtil.d("startAmnetConnect before call dostartamnet ");

                            // The timestamp is stamped before activation so another state callback
                            // within the next 12 seconds does not start amnet again.
                            lastTryStartAmnetTime = System.currentTimeMillis();
                            // 把连接监听器传入AmnetAdapter供内部调用
                            doStartAmnet(pushConnectListener, amnetConnection);
                        }else {
                            LogUtil.d("startAmnetConnect do nothing cause ament is connected");
                        }
                }
            });
        }
    }

    static void doStartAmnet(final ConnectListener pushConnectListener, final AmnetConnection amnetConnection) {
        LogUtil.d("startAmnetConnect dostartAmnet Called");
        // 初始化上下文
        AmnetAdapter.getInstance().setAmnetConnection(amnetConnection);
        AmnetAdapter.getInstance().setPushConnectListener(pushConnectListener);
        AmnetAdapter.getInstance().getAmnetEventListener().setPushConnectListener(pushConnectListener);
        AmnetAdapter.getInstance().getAmnetEventListener().setAmnetConnection(amnetConnection);
        AmnetEnvHelper.setAppContext(amnetConnection.getCtx());
        // 初始化连接统计
        ConnectRecorder.recordStart(amnetConnection);
        // 启动amnet连接
        AmnetAdapter.getAmnetManager().activateAmnet(new AmnetResult() {
            public final void notifyResult(boolean result) {
                // Only a successful activation pushes the current device and app state to amnet.
                if (!result) {
                    return;
                }
                AmnetAdapter.notifyFirstEvent2Amnet();
            }
        });
        // Cleared right after activation is requested; AmnetEventListener sets it back to true in
        // notifyInitOk and panic.
        isFirstActivite = false;
        LogUtil.d("start amnet end ");
    }

    /**
     * Sends amnet the state it could not observe while inactive: main-process binding, screen on,
     * app in front, then the link-strategy switches. It ends by announcing the activation to the
     * master-proxy listener; the visibility value is only logged.
     */
    static void notifyFirstEvent2Amnet() {
        boolean isVisibleAlipay = AlipayVisibleHelper.isVisibleAlipay();
        LogUtil.d("notifyFirstEvent2Amnet visibleAlipay=" + isVisibleAlipay);
        if (AmnetNotifServiceStateListener.getInstance().isBindedMainProc()) {
            ((OutEventNotifyServiceImpl) OutEventNotifyServiceImpl.getInstance()).notifyMainProcExistStateChanged(1);
        }

        if (MiscUtils.isScreenOn(NotificationService.getContext())) {
            OutEventNotifyServiceImpl.getInstance().notifySeceenOnEvent();
        }
        if (MiscUtils.isAtFrontDesk(NotificationService.getContext())) {
            OutEventNotifyServiceImpl.getInstance().notifyAppResumeEvent();
        }
        // 开关智能心跳
        AmnetLinkStrategy.getInstance().notifySwitchSmartHeartBeat();
        // 开关ortt
        AmnetLinkStrategy.getInstance().notifySwitchOrtt();
        // 开关延迟握手
        AmnetLinkStrategy.getInstance().notifySwitchDelayHandshake();

        LogCatUtil.info("AmnetAdapter","=====notifyFirstEvent2Amnet ,Amnet is actived=====");
        // 通知amnet已经激活
        MasterProxyGeneralListener.getInstance().notifyAmnetLifeChange((byte) 2);
    }

    public static void stopAmnetConnect() {
        // 关闭amnet连接
        LogUtil.d("stop amnet");
        // The resets below run right after the shutdown request, without inspecting its result
        // here.
        AmnetAdapter.getAmnetManager().shutdownAmnet(new DefaultAmnetResult());
        // 重置标记
        stateInvokeConnect = STATE_NO_INVOKE_CONN;
        //在stopamnet的时候清空控制信息
        ((OutEventNotifyServiceImpl) OutEventNotifyServiceImpl.getInstance()).resetEventStates();
        // 通知amnet已关闭
        MasterProxyGeneralListener.getInstance().notifyAmnetLifeChange((byte) 1);
        LogUtil.d("stop amnet end");
    }
}
