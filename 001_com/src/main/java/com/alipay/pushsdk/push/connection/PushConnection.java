/*
 * Manages one TCP push connection. It opens a socket to the configured host and port, either
 * directly or through the configured factory with a direct-first try when a proxy is set, and
 * records a connect-timing performance event. It then wraps the socket streams in the inherited
 * reader and writer and creates or re-initialises the packet writer and reader before starting
 * both threads and notifying the listener. Outgoing packets are queued for the writer thread, and
 * sending is refused while the connected flag is false. A daemon timer schedules a ping after the
 * push timeout unless amnet is in use. shutdown, disconnect, stopWriterAndReader and
 * resetConnection each tear down a different subset of this state.
 */
package com.alipay.pushsdk.push.connection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.ConnectionConfiguration.SecurityMode;
import com.alipay.pushsdk.push.connectionListener.ConnectListener;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packet.PacketConstants;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.util.log.TraceLoggerUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Timer;
import java.util.UUID;

import javax.net.SocketFactory;

/**
 * Push连接的实现
 *
 */
public class PushConnection extends Connection {

    static final String LOGTAG = LogUtil.makeLogTag(PushConnection.class);
    /**
     * 当前socket是否处于连接状态
     */
    private boolean connected = false;
    private String user = null;
    /**
     * Starts at the protocol default and changes only through setMsgVersion.
     */
    private int msgVersion = PacketConstants.defaultVersion;
    /**
     * Exposed through getConnectionID only while the connected flag is true.
     */
    String connectionID = null;
    /**
     * shutdown puts this back to 0.
     */
    private int retryTimes = 0;
    private Context ctx;
    protected Socket socket;

    /**
     * Both stay null before the first connect and after disconnect or stopWriterAndReader. When
     * both exist, initConnection reuses them through init() instead of creating new ones.
     */
    PacketWriter packetWriter;
    PacketReader packetReader;
    
    /**
     * Created and cancelled only under mLock.
     */
    private Timer mTimer = null;
    /**
     * Together with lastActive, set by startTimer from the caller's values.
     */
    int lastMsgId = -1;
    long lastActive = System.currentTimeMillis();;
    private String netType = "unknown";
    private String trackID = "";
    private String trackTrigger = "";
    private Object mLock = new Object();
    
    public PushConnection(ConnectionConfiguration configuration, Context ctx) {
        super(configuration);
        this.ctx = ctx;
    }
    
    /**
     * Used only when a socket factory is configured and SSL is not required. With a proxy, the
     * default factory is tried first, and any exception falls back to the configured factory; an
     * exception there propagates. Returns the milliseconds elapsed since startTime, for example
     * startTime 1000 and a finish at 1250 give 250.
     */
    public long connect(ConnectionConfiguration config, String host, int port, long startTime) throws IOException {
        long socketConnectTime = 0;
               
        boolean isProxy = config.isProxy();
        // proxy try.
        if (isProxy) {
            try {
                LogUtil.d("connectUsingConfiguration proxy, createSocket direct try.");
                SocketFactory df = ConnectionConfiguration.getDefaultSocketFactory();
                socket = df.createSocket(host, port);   
                socketConnectTime = System.currentTimeMillis() - startTime;
            } catch (Exception e) {
                LogUtil.d("connectUsingConfiguration proxy, createSocket direct fail, proxy try.");
                socket = config.socketFactory.createSocket(host, port);   
                socketConnectTime = System.currentTimeMillis() - startTime;               
            }
        } else {
            // default socketFactory create. 
            LogUtil.d("connectUsingConfiguration noProxy, just createSocket.");
            socket = config.socketFactory.createSocket(host, port);   
            socketConnectTime = System.currentTimeMillis() - startTime;          
        }
        return socketConnectTime;
    }
    
    /* 
     * 连接接口服务器
     */
    @Override
    public void connect(ConnectListener cl) {
        try {
            connectUsingConfiguration(config, cl);
            if (LogUtil.canLog(Log.DEBUG)) {
                LogUtil.LogOut(Log.DEBUG, LOGTAG, "connected successfully");
            }
        } catch (PushException e) {
            cl.onConnectFailed(this);
            LogUtil.printErr(e);
        }
    }

    /**
     * connectUsingConfiguration.
     *
     * @param config Connection的配置
     * @param cl ConnectListener      
     */
    public void connectUsingConfiguration(ConnectionConfiguration config, ConnectListener cl) throws PushException {

        SecurityMode securityMode = config.securityMode;
        // SSL counts as requested only for SecurityMode.required.
        boolean ssl = SecurityMode.required == securityMode;
        String host = config.host;
        int port = config.port;
        long socketConnectTime = 0;

        LogUtil.d("PushConnection_connectUsingConfiguration:" + "host=" + host + " port=" + port);
        long beginTime = PushManager.getCurrentTimeMillis();

        try {
            // Without a factory the socket is opened directly, and SSL and proxy settings are not
            // consulted.
            if (config.socketFactory == null) {
            	LogUtil.d("connectUsingConfiguration socketFactory null, use direct.");
                socket = new Socket(host, port);   
                socketConnectTime = System.currentTimeMillis() - beginTime;
            } else {
                if (ssl) {
                	LogUtil.d("connectUsingConfiguration ssl is needed, but it can't be supported!");
                    // Leaves socket untouched and skips the reader and writer setup.
                    return;
                } else {             
                    socketConnectTime = connect(config, host, port, beginTime);
                }
            }
            // 从握手开始到握手结束的时间
            long handShakeTime = 0;
            // 用来做性能埋点 Performance
            Performance p = new Performance();
            p.setSubType("push");
            p.setParam1("connect");
            p.addExtParam("conStart", String.valueOf(beginTime));
            p.addExtParam("socketConTime", String.valueOf(socketConnectTime));
            p.addExtParam("handShakeTime", (handShakeTime > 0)?"-1":"0");
            LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_NETWORK, p);
            // Needs the socket set above; a null socket becomes a PushException.
            initReaderAndWriter(cl);
        } catch (Exception e) {
            // Wraps every exception here, including one thrown by the listener's onConnected, so a
            // failing onConnected also leads to onConnectFailed in connect(cl).
            throw new PushException("Error connecting to " + host + ":" + port + ".", e);
        }
    }
    
    /**
     * 记录当前连接的连接ID.
     */
    @Override
    public String getConnectionID() {
        // Returns null while disconnected, even if an ID was stored earlier.
        if (!isConnected()) {
            return null;
        }
        else {
            return connectionID;
        }
    }

    @Override
    public String getUser() {
        return user;
    }

    public Context getCtx() {
        return ctx;
    }

    public int getMsgVersion() {
        return msgVersion;
    }

    public String getNetType() {
        return netType;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public String getTrackID() {
        return trackID;
    }

    public String getTrackTrigger() {
        return trackTrigger;
    }

    /**
     * Disables Nagle's algorithm so small packets leave at once, then opens the streams and starts
     * the reader and writer threads.
     */
    public void initReaderAndWriter(ConnectListener cl) throws PushException, SocketException {
        if(socket != null) {
            socket.setTcpNoDelay(true);
            LogUtil.d("connectUsingConfiguration socket ready");
            initConnection(cl);
        } else {
        	LogUtil.d("connectUsingConfiguration socket failed");
            throw new PushException("create socket is failed.",
                    new Exception("socket : null!"));
        }
    }

    /**.
     * 关闭连接，释放资源。
     */
    protected void shutdown() {
        // Set the connected as false to stop receive operations
        if (LogUtil.canLog(Log.VERBOSE)) {
            LogUtil.LogOut(Log.VERBOSE, LOGTAG, "shutdown() called...");
        }
        connected = false;
        retryTimes = 0;
        stopTimer();

        if (packetReader != null) {
            packetReader.shutdown();
        }

        if (packetWriter != null) {
            packetWriter.shutdown();
        }

        // Now shut down the socket / Input and close reader and writer
        try {
            Thread.sleep(150);
        } catch (Exception e) {
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable e) {
            } // Ignore
            reader = null;
        }

        if (writer != null) {
            try {
                writer.close();
            } catch (Throwable e) {
            } // Ignore
            writer = null;
        }

        // Close the socket
        try {
            socket.close();
        } catch (Exception e) {
        }
        LogUtil.d("shutdown()... Done!");
    }

    /**.
     * 完全中断connection并做资源的释放
     */
    @Override
    public void disconnect() {
        if (LogUtil.canLog(Log.DEBUG)) {
            LogUtil.LogOut(Log.DEBUG, LOGTAG, "disconnect()... called!");
        }

        if (packetReader == null || packetWriter == null) {
            return;
        }

        shutdown();
        packetWriter.release();
        packetWriter = null;
        packetReader.release();
        packetReader = null;

        TraceLoggerUtil.LogOut(Log.DEBUG, LOGTAG, "disconnect()... done!");
    }

    private void initConnection(ConnectListener cl) throws PushException {
        // Checked before the streams are opened, because the branch below depends on whether the
        // reader and writer objects already exist.
        boolean isFirstInitialization = packetReader == null || packetWriter == null;

        // The streams must exist before the writer and reader are built or re-initialised, since
        // both are given this connection.
        initReaderAndWriter();

        if (isFirstInitialization) {
            packetWriter = new PacketWriter(this);
            packetReader = new PacketReader(this);
        } else {
            packetWriter.init();
            packetReader.init();
        }

        packetWriter.writerThread.start();
        packetReader.readerThread.start();
        // Runs on the connecting thread after both threads have started; an exception thrown here
        // is wrapped by connectUsingConfiguration.
        cl.onConnected(this);

    }

    /**.
     * 根据socket开启读写线程，处理读写
     */
    private void initReaderAndWriter() throws PushException {
        try {
            reader = new DataInputStream(socket.getInputStream());
            writer = new DataOutputStream(socket.getOutputStream());

        } catch (IOException ie) {
            throw new PushException("Error establishing connection with server.", ie);
        }
    }

    /**
     * A no-op when amnet is enabled. Otherwise it replaces any running timer, stores lastActive
     * both here and in PushCtrlConfiguration, and schedules one PingTask after getPushTimeout
     * milliseconds (10000 by default). The Timer is a daemon, so it does not keep the process
     * alive.
     */
    protected void startTimer(long lastActive, int lastMsgId) {
        if(PushConnectConfig.getInstance().useAmnet){
            return;
        }
        if (this.mTimer != null) {
            stopTimer();
        }
        this.lastMsgId = lastMsgId;
        this.lastActive = lastActive;
        PushCtrlConfiguration.setLastActiveTime(this.lastActive);
        synchronized (mLock) {
            this.mTimer = new Timer(true);
            mTimer.schedule(new PingTask(this), PushCtrlConfiguration.getPushTimeout());
        }
    }

    /**
     * Does nothing when no timer exists; after it returns, mTimer is null.
     */
    protected void stopTimer() {
        synchronized (mLock) {
            if (this.mTimer != null) {
                this.mTimer.cancel();
                this.mTimer = null;
            }
        }
    }

    @Override
    public void sendPacket(Packet packet) {
        if (packet == null) {
            throw new NullPointerException("Packet is null");
        }

        sendPacketUseLegacyPush(packet);
    }

    /**
     * Unlike the single-argument overload, it returns before the null check when amnet is enabled,
     * so a null packet is then ignored instead of rejected.
     */
    public void sendPacket(Packet packet, boolean needCount) {
        if(PushConnectConfig.getInstance().useAmnet){
            return;
        }
        if (packet == null) {
            throw new NullPointerException("Packet is null");
        }
        sendPacketUseLegacyPush(packet);
    }

    /**.
     * Packet包发送的统一实现。
     *
     * @param packet
     */
    private void sendPacketUseLegacyPush(Packet packet) {
        try {
            if (!isConnected()) {
                throw new IllegalStateException("Have not connected to server.");
            }
        } catch (Exception e) {
            if (LogUtil.canLog(Log.VERBOSE)) {
                LogUtil.LogOut(Log.VERBOSE, LOGTAG, Log.getStackTraceString(e));
            }
            return;
        }

        // 放入写线程的发送队列并唤醒写线程
        PacketWriter packetWriter = this.packetWriter;
        if (!packetWriter.done) {
            try {
                // An interrupted put drops the packet after a verbose log.
                packetWriter.queue.put(packet);
            } catch (InterruptedException e) {
                if (LogUtil.canLog(Log.VERBOSE)) {
                    LogUtil.LogOut(Log.VERBOSE, PacketWriter.LOGTAG, Log.getStackTraceString(e));
                }
                return;
            }
            // notifyAll needs the queue's monitor; this wakes the writer thread waiting on the
            // queue.
            synchronized (packetWriter.queue) {
                packetWriter.queue.notifyAll();
            }
        }
    }

    @Override
    public boolean isConnected() {
        if (LogUtil.canLog(Log.INFO)) {
            LogUtil.LogOut(Log.INFO, LOGTAG, "PushConnections isConnected rtn=" + connected);
        }
        return connected;
    }

    /**
     * The only way in this class to set the flag to true; every other path here clears it.
     */
    public void setConnected(boolean connected) {
        if (LogUtil.canLog(Log.INFO)) {
            LogUtil.LogOut(Log.INFO, LOGTAG, "setConnected()...isConnected=" + connected);
        }
        this.connected = connected;
    }
    
    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public void setMsgVersion(int msgVersion) {
        this.msgVersion = msgVersion;
    }

    public void setNetType(String netType1) {
        this.netType = netType1;
    }

    public void setRetryTimes(int retryTimes1) {
        this.retryTimes = retryTimes1;
    }

    public void setTrackID(String trackID1) {
        this.trackID = trackID1;
    }
    
    /**
     * Keeps an existing non-empty ID and generates a random UUID only when the ID is null or
     * empty.
     */
    public void initTrackID() {
        if (!TextUtils.isEmpty(this.trackID)) {
            return;
        }
        setTrackID(UUID.randomUUID().toString());
    }

    public void setTrackTrigger(String trackTrigger1) {
        this.trackTrigger = trackTrigger1;
    }

    /**.
     * 清楚现有的Reader和Writer thread，当Connection内存在这两个Thread引用
     * 时可调用此方法清除
     */
    public void stopWriterAndReader() {
        if (packetWriter != null) {
            try {
                packetWriter.shutdown();
            } catch (Throwable e) {
            }
            packetWriter = null;
        }

        if (packetReader != null) {
            try {
                packetReader.shutdown();
            } catch (Throwable e) {
            }
            packetReader = null;
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable e) {
            }
            reader = null;
        }

        if (writer != null) {
            try {
                writer.close();
            } catch (Throwable e) {
            }
            writer = null;
        }
    }

    /**.
     * 重置连接：停止定时器和读写线程并关闭socket
     */
    public void resetConnection(){
    	LogUtil.d("resetConnection()...");
    	if(mTimer != null){
    		stopTimer();
    	}
        stopWriterAndReader();
        if(socket != null){
        	try{
        		socket.close();
        	}catch(Exception e){
        		
        	}
        	socket = null;
        }
        connected = false;
    }

}
