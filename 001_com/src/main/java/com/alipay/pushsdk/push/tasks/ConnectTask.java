/*
 * Runs one connection attempt on whichever transport PushConnectConfig selects: an AmnetConnection
 * or the legacy PushConnection. The legacy path does nothing when already connected. Otherwise it
 * takes a 20-second wake lock and loads host, port, protocol version, security mode and retry
 * count from stored config. A "host:port" server override may replace host and port, and a proxy
 * is chosen from the active network before connecting. Both paths build their settings from fields
 * on the shared PushManager through prepareConfig, store the new connection back on the manager,
 * and hand it the given listener.
 */
package com.alipay.pushsdk.push.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.PowerManager;

import com.alipay.pushsdk.data.ConfigData;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.PushServerInfo;
import com.alipay.pushsdk.push.amnet.AmnetConnection;
import com.alipay.pushsdk.push.connection.ConnectionConfiguration;
import com.alipay.pushsdk.push.connection.ConnectionConfiguration.SecurityMode;
import com.alipay.pushsdk.push.connection.PushConnection;
import com.alipay.pushsdk.push.connection.proxy.ProxyInfo;
import com.alipay.pushsdk.push.connection.proxy.ProxyInfo.ProxyType;
import com.alipay.pushsdk.push.connectionListener.ConnectListener;
import com.alipay.pushsdk.push.connectionListener.ConnectListenerImpl;
import com.alipay.pushsdk.replays.performance.ConnectRecorder;
import com.alipay.pushsdk.util.DataHelper;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.util.log.TraceLoggerUtil;

public class ConnectTask implements Runnable{
    public static final String CST_AMNET_2_PUSH            = "cst_a2p";
    public static final String CST_PUSH_2_AMNET            = "cst_p2a";
    public static final String CST_AMNET_NS_STATE          = "cst_ans";
    public static final String CST_RECONNECT_TIMER         = "cst_rt";
    public static final String CST_SELF_CHECK              = "cst_sc";
    public static final String CST_RECONNECT_AMNET_DELAY   = "cst_rad";
    public static final String CST_RECONNECT_AMNET_IMMEDIATELY = "cst_rai";
    
    
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    public static final long ippReportDurationLimit = 24 * 60 * 60 * 1000L;
    
    /**
     * Passed to whichever connection is created; the constructor takes the concrete
     * ConnectListenerImpl, but only the interface type is kept.
     */
    private ConnectListener taskListener;
    
    //连接开始的触发源，用于ananlyse
    private String conStartTrigger = "";
    /**
     * 构造函数
     */
    public ConnectTask(ConnectListenerImpl taskListener,PushManager pushManager,String conStartTrigger){
        super();
        this.pushManager=pushManager;
        this.taskListener = taskListener;
        // The trigger tag is later passed to setTrackTrigger on the new connection.
        this.conStartTrigger = conStartTrigger;
    }
    /**
     * Shared manager whose fields (host, port, proxy, security mode, connection, wake lock) this
     * task both reads and writes.
     */
    final PushManager pushManager;
    
    private void connectUseAmnet(){
        ConnectionConfiguration config = prepareConfig();
        // The Amnet path skips the connected check, the wake lock and the config reload; it uses
        // whatever host, port and proxy the manager already holds.
        AmnetConnection amnetConnection = new AmnetConnection(config,pushManager.context);
        pushManager.connection = amnetConnection;
        amnetConnection.setTrackTrigger(conStartTrigger);
        amnetConnection.connect(this.taskListener);
    }
    
    private void connectUseLegacyPush(){
        //连接合法性检查
        boolean isConnected = pushManager.isConnected();
        log("connectUseLegacyPush  isConnected:"+isConnected);
        if (!isConnected) {
            // 为了安全，在连接开始前，先获取系统电源锁，以保证在连接过程中不会被系统暂停
            if (pushManager.wakeLock == null || 
                    (pushManager.wakeLock!=null 
                            && !pushManager.wakeLock.isHeld()) ) 
            {
                // A new partial wake lock is created only when none exists or the old one is no
                // longer held, so a lock that is still held is kept rather than replaced.
                PowerManager pm = (PowerManager) pushManager.context.getSystemService(Context.POWER_SERVICE);
                pushManager.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PushManager.TAG);
                if (pushManager.wakeLock != null) {
                    // 只锁定20秒。另外非引用计数的方式，这样释放一次就ok，不用多次去释放了
                    pushManager.wakeLock.setReferenceCounted(false);
                    pushManager.wakeLock.acquire(20000L);
                }
            } 
         

            // The attempt start is stamped before any config loading or proxy lookup.
            pushManager.setLastConnectTime(System.currentTimeMillis());

            //加载连接配置信息
            ConfigData configData = new DataHelper(pushManager.context).loadConfigData();
            // Stored config sets the defaults; the server override below may replace host and
            // port.
            pushManager.host = configData.host;
            pushManager.port = configData.port;
            PushManager.protocolVersion = configData.protocolVersion;
            pushManager.securityMode = configData.securityMode;
            pushManager.retryTimes = configData.retryTimes;
            String serverInfo = new PushServerInfo(pushManager.context).getServerInfo();
            LogUtil.d("loadPushConfig() serverInfo="+serverInfo);
            if (serverInfo != null && serverInfo.length() > 0) {
                // "h:8000" splits into ["h", "8000"], giving host h and port 8000. A value with no
                // colon, or with more than one, yields a length other than 2 and is only logged.
                String[] serverParts = serverInfo.split(":");
                if (serverParts.length == 2) {
                    if (serverParts[1] != null && serverParts[1].length() > 0) {
                        try {
                            // The port is parsed before the host is assigned, so a non-numeric
                            // port such as "h:abc" throws, is caught, and leaves both host and
                            // port at their stored values.
                            pushManager.port = Integer.valueOf(serverParts[1]);
                            pushManager.host = serverParts[0];
                        } catch (Exception e) {
                            LogUtil.d("loadPushConfig() invalid configPort="+serverParts[1]);
                        }
                    } else {
                        LogUtil.d("loadPushConfig() configPort is null.");
                    }
                } else {
                    LogUtil.d("loadPushConfig() invalid serverList="+serverInfo);
                }
            }
            LogUtil.d("loadPushConfig() pushHost:"+pushManager.host+", pushPort:"+pushManager.port
                    +", protocolVersion:"+PushManager.protocolVersion);

            //判断是否使用非代理连接
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) pushManager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // If ConnectivityManager is null, the proxy fields keep whatever values they
                    // held before.
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                        // Only a mobile network takes the system default proxy host and port;
                        // Wi-Fi or any other type clears them.
                        if (activeNetworkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                            String extraInfo = activeNetworkInfo.getExtraInfo();
                            TraceLoggerUtil.LogOut(4, PushManager.TAG, "ActiveNetworkInfo() typeName:"+extraInfo);
                            pushManager.proxyHost = Proxy.getDefaultHost();
                            pushManager.proxyPort = Proxy.getDefaultPort();
                        } else {
                            pushManager.proxyHost = null;
                            pushManager.proxyPort = 0;
                        }
                    } else {
                        pushManager.proxyHost = null;
                        pushManager.proxyPort = 0;
                    }
                }
            } catch (Exception e) {
                // Any exception here clears the proxy, so prepareConfig falls back to
                // ProxyInfo.getDefault().
                pushManager.proxyHost = null;
                pushManager.proxyPort = 0;
            }
            TraceLoggerUtil.LogOut(4, PushManager.TAG,
                    "checkConnectType() proxyHost:"+pushManager.proxyHost+", proxyPort="+pushManager.proxyPort);

            ConnectionConfiguration config = prepareConfig();
            PushConnection connection = new PushConnection(config,pushManager.context);
            connection.setTrackTrigger(conStartTrigger);
            pushManager.connection = connection;
            
            //Record!
            ConnectRecorder.recordStart(connection);
            
            // Retry count and protocol version are set on the stored connection after recordStart
            // but before connect.
            pushManager.connection.setRetryTimes(pushManager.retryTimes);
            pushManager.connection.setMsgVersion(PushManager.protocolVersion);
            // Static start stamp taken immediately before connect is called.
            PushManager.connectStartTime = System.currentTimeMillis();
            pushManager.connection.connect(taskListener);
        } else {
            // Already connected: nothing is built and the listener is not called.
            log("ConnectTask.run: pushManager.isConnected = true now!");
            
        }
    }

    
    public static void log(String msg){
        LogUtil.d("ConnectTask->"+msg);
    }
    
    
    /**
     * 从PushManager读取TCP连接配置
     */
    private ConnectionConfiguration prepareConfig(){
        ProxyInfo proxy = null;
        // A missing host, an empty host or port 0 falls back to ProxyInfo.getDefault(). Otherwise
        // an HTTP proxy is used.
        if (pushManager.proxyHost == null || pushManager.proxyHost.length() <= 0 || pushManager.proxyPort == 0) {
            // 如果未配置，则取默认
            proxy = ProxyInfo.getDefault();
        } else {
            proxy = new ProxyInfo(ProxyType.HTTP, pushManager.proxyHost, pushManager.proxyPort);
        }
        ConnectionConfiguration config = new ConnectionConfiguration(pushManager.host, pushManager.port, proxy);
        // Only the exact string "1" turns security on; null or any other value disables it.
        if(pushManager.securityMode!=null&&pushManager.securityMode.equals("1")){
            config.securityMode = SecurityMode.required;
        }else{
            config.securityMode = SecurityMode.disabled;
        }
        // Compression and encryption are switched off on both paths, whatever the stored config
        // says.
        config.compressionEnabled = false;
        config.encryptEnabled = false;
        return config;
    }

    @Override
	public void run() {
        // The transport flag is read on every run, so a change in PushConnectConfig takes effect
        // on the next task.
        boolean useAmnet = PushConnectConfig.getInstance().useAmnet;
        log(" run:is use Amnet:"+useAmnet);
        if (useAmnet){
            connectUseAmnet();
        }else{
            connectUseLegacyPush();
        }

    }


}
