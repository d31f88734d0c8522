package com.alipay.pushsdk.push;

import android.content.Context;
import android.os.PowerManager;

import com.alipay.pushsdk.push.amnet.AmnetAdapter;
import com.alipay.pushsdk.push.connection.Connection;
import com.alipay.pushsdk.push.connection.PushConnection;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.connectionListener.ConnectListenerImpl;
import com.alipay.pushsdk.push.packet.PacketConstants;
import com.alipay.pushsdk.push.packetListener.PacketListenerDispatcher;
import com.alipay.pushsdk.push.tasks.ConnectTask;
import com.alipay.pushsdk.push.tasks.HeartBeatTask;
import com.alipay.pushsdk.push.tasks.RegisterTask;
import com.alipay.pushsdk.replays.performance.ConnectRecorder;
import com.alipay.pushsdk.util.Constants;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the push long link of the push process: connects (legacy socket or amnet), registers,
 * sends heartbeats, and reconnects with back-off when the link fails or breaks.
 */
public class PushManager {
    public static final String TAG = LogUtil.makeLogTag(PushManager.class);
    private static PushManager instance;

    public static int protocolVersion = PacketConstants.defaultVersion;
    public static long connectStartTime = 0;
    private static long restartDelay = 0;

    public final Context context;
    public volatile PushConnection connection;
    public String userId = "";
    public String host;
    public int port;
    public String securityMode;
    public int retryTimes;
    public String proxyHost;
    public int proxyPort;
    public PowerManager.WakeLock wakeLock;
    public volatile boolean registered = false;
    public volatile boolean accountRegistered = false;
    public volatile boolean closed = false;

    private String trigger = "";
    private long lastConnectTime = 0;
    private long lastActiveTime = 0;
    private long reconnectTime = 0;
    private long heartbeatSentTime = 0;
    private long preCloseTime = 0;
    private long curCreateTime = 0;
    private final ConnectListenerImpl connectListener = new ConnectListenerImpl(this);
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> reconnectFuture;
    private ScheduledFuture<?> heartbeatFuture;

    private PushManager(Context context) {
        this.context = context;
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Opens the link for the trigger unless it is up; amnet is asked for its state first. */
    public synchronized void connect(String trigger) {
        LogUtil.d("PushManager connect trigger=" + Constants.triggerToString(trigger));
        this.trigger = trigger;
        this.closed = false;
        this.userId = new PushAppInfo(context).getUserId();
        if (PushConnectConfig.getInstance().useAmnet) {
            AmnetAdapter.getInstance().pushManager = this;
            AmnetAdapter.getAmnetManager().askConnState(new ConnStateCallback(this));
            return;
        }
        if (isConnected()) {
            return;
        }
        cancelReconnect();
        curCreateTime = System.currentTimeMillis();
        executor.execute(new ConnectTask(connectListener, this, trigger));
    }

    /** Starts the amnet link through the connect task (ConnStateCallback, AmnetRestartTask). */
    public void activateAmnet(String trigger) {
        curCreateTime = System.currentTimeMillis();
        executor.execute(new ConnectTask(connectListener, this, trigger));
    }

    public synchronized void reconnectNow() {
        cancelReconnect();
        dropConnection();
        connect(trigger);
    }

    /** Closes the link and opens it again at once (server reconnect command). */
    public synchronized void restartConnection() {
        dropConnection();
        connect(trigger);
    }

    /** Checks an open legacy link with a heartbeat. */
    public void resumeConnection() {
        if (isConnected() && !PushConnectConfig.getInstance().useAmnet) {
            executor.execute(new HeartBeatTask(this));
        }
    }

    public synchronized void stopPush() {
        LogUtil.d("PushManager stopPush");
        closed = true;
        cancelReconnect();
        dropConnection();
        if (PushConnectConfig.getInstance().useAmnet) {
            AmnetAdapter.stopAmnetConnect();
        }
    }

    public boolean isConnected() {
        PushConnection current = connection;
        return current != null && current.isConnected();
    }

    public boolean isAlive() {
        return isConnected() && System.currentTimeMillis() - lastActiveTime < PushCtrlConfiguration.getMaxIdle() * 1000L;
    }

    /** A connect attempt succeeded: register on the new link (amnet registered while initialising). */
    public void onConnected(Connection connected) {
        LogUtil.d("PushManager onConnected " + connected.getHost() + ":" + connected.getPort());
        ReconnectionTask.resetBackoff();
        updateActiveTime(System.currentTimeMillis());
        if (connection != null) {
            ConnectRecorder.recordSuccess(connection, true);
        }
        if (PushConnectConfig.getInstance().useAmnet) {
            PushConnection current = connection;
            if (current != null) {
                current.registerReceiverListener(PacketListenerDispatcher.getInstance(this));
            }
            registered = true;
            accountRegistered = true;
            return;
        }
        executor.execute(new RegisterTask(this));
    }

    /** The server answered the registration: heartbeats start (none while the server's interval is 0). */
    public synchronized void onRegistered() {
        registered = true;
        accountRegistered = true;
        stopHeartbeat();
        long interval = PushCtrlConfiguration.getHeartbeatInterval();
        if (interval > 0) {
            heartbeatFuture = executor.scheduleWithFixedDelay(new HeartBeatTask(this), interval, interval, TimeUnit.SECONDS);
        }
    }

    public void onConnectFailed(Connection failed) {
        LogUtil.d("PushManager onConnectFailed");
        scheduleReconnect();
    }

    /** The open link broke (read error or no answer in time). */
    public void onConnectionBroken() {
        LogUtil.d("PushManager onConnectionBroken");
        if (connection != null) {
            ConnectRecorder.recordBroken(connection);
        }
        preCloseTime = System.currentTimeMillis();
        registered = false;
        accountRegistered = false;
        stopHeartbeat();
        scheduleReconnect();
    }

    private synchronized void scheduleReconnect() {
        if (closed) {
            return;
        }
        cancelReconnect();
        int seconds = ReconnectionTask.nextWaitSeconds();
        ReconnectionTask.setReconnectTime(System.currentTimeMillis() + seconds * 1000L);
        reconnectFuture = executor.schedule(new Runnable() {
            @Override
            public void run() {
                ReconnectionTask.setReconnectTime(-1);
                connect(trigger);
            }
        }, seconds, TimeUnit.SECONDS);
    }

    private void cancelReconnect() {
        if (reconnectFuture != null) {
            reconnectFuture.cancel(false);
            reconnectFuture = null;
        }
        ReconnectionTask.setReconnectTime(-1);
    }

    private void stopHeartbeat() {
        if (heartbeatFuture != null) {
            heartbeatFuture.cancel(false);
            heartbeatFuture = null;
        }
    }

    private void dropConnection() {
        stopHeartbeat();
        registered = false;
        accountRegistered = false;
        PushConnection current = connection;
        connection = null;
        if (current != null) {
            preCloseTime = System.currentTimeMillis();
            current.resetConnection();
        }
    }

    public String getTrigger() {
        return trigger;
    }

    public long getPreCloseTime() {
        return preCloseTime;
    }

    public long getCurCreateTime() {
        return curCreateTime;
    }

    public long getLastCreateConnectTime() {
        return lastConnectTime;
    }

    public void setLastConnectTime(long time) {
        lastConnectTime = time;
    }

    public void updateActiveTime(long time) {
        lastActiveTime = time;
    }

    public void updateLastActiveTime(long time) {
        lastActiveTime = time;
    }

    public void updateReconnectTime(long time) {
        reconnectTime = time;
    }

    public void setHeartbeatSentTime(long time) {
        heartbeatSentTime = time;
    }

    /** Forgets the server-driven restart delay. */
    public static void resetState() {
        restartDelay = 0;
    }

    public static int getProtocolVersion() {
        return protocolVersion;
    }

    public static int getPacketVersion() {
        return protocolVersion;
    }

    public static int getPacketType() {
        return protocolVersion;
    }

    public static long getRestartDelay() {
        return restartDelay;
    }

    public static void updateRestartDelay() {
        restartDelay = ReconnectionTask.nextWaitSeconds() * 1000L;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
