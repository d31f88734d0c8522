/*
 * Lets monitor logging calls made in one process run on the monitor logger of another process over
 * IPC. On the client, registerAtClient installs an instance as the LoggerFactory monitor logger.
 * Each forwarding method packs its arguments into a LiteMonitorArgs, tags a Message with a
 * per-overload code and sends it through IpcMsgClient under the BIZ key. On the server,
 * registerAtServer registers MonitorLoggerHandler for that key. The handler unpacks the arguments
 * and replays the same call on that process's LoggerFactory monitor logger. The sender and the
 * handler must agree on the code for each overload and on which LiteMonitorArgs fields it fills.
 */
package com.alipay.mobile.liteprocess.log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.liteprocess.LiteProcessServerManager;
import com.alipay.mobile.liteprocess.ipc.IpcMsgClient;
import com.alipay.mobile.liteprocess.ipc.IpcMsgServer;

import java.util.Map;

public class LiteMonitorLogger implements MonitorLogger {

    /**
     * Used both as the IpcMsgClient.send key and as the IpcMsgServer handler key, so client
     * messages reach MonitorLoggerHandler only if the two values match.
     */
    public static final String BIZ = "LiteMonitorLogger";
    /**
     * Bundle key written by sendToServer and read back by readArgs.
     */
    public static final String MONITOR = "MONITOR";
    /**
     * One static flag guards both registerAtClient and registerAtServer, so in a given process
     * whichever of them runs first makes the other return without doing anything.
     */
    private static boolean registered = false;

    //  90
    public static final int CRASH1 = 90; 
    //  91
    public static final int CRASH2 = 91; 
    //  92
    public static final int EXCEPTION1 = 92; 
    //  93
    public static final int EXCEPTION2 = 93; 
    //  94
    public static final int PERFORMANCE1 = 94; 
    //  95
    public static final int PERFORMANCE2 = 95; 
    //  96
    public static final int FOOTPRINT = 96; 
    //  97
    public static final int APM = 97; 
    //  98
    public static final int MTBIZREPORT = 98; 
    //  99
    public static final int KEYBIZTRACE = 99; 
    
    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#crash(java.lang.Throwable, java.lang.String)
     */
    @Override
    public void crash(Throwable exception, String module) {
        // Each forwarding method sets only the fields its overload needs and leaves the rest at
        // their defaults; the handler reads back exactly these fields for the matching code.
        LiteMonitorArgs args = new LiteMonitorArgs();
        args.exception = exception;
        args.module = module;
        sendToServer(CRASH1, args);
    }

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#crash(com.alipay.mobile.common.logging.api.monitor.ExceptionID, java.lang.Throwable, java.lang.String)
     */
    @Override
    public void crash(ExceptionID exceptionId, Throwable exception, String module) {
        LiteMonitorArgs args = new LiteMonitorArgs();
        args.exceptionId = exceptionId;
        args.exception = exception;
        args.module = module;
        sendToServer(CRASH2, args);
    }

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#exception(com.alipay.mobile.common.logging.api.monitor.ExceptionID, java.lang.Throwable)
     */
    @Override
    public void exception(ExceptionID exceptionId, Throwable exception) {
        LiteMonitorArgs args = new LiteMonitorArgs();
        args.exceptionId = exceptionId;
        args.exception = exception;
        sendToServer(EXCEPTION1, args);
    }

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#exception(java.lang.Throwable, java.lang.String, java.util.Map)
     */
    @Override
    public void exception(Throwable exception, String exceptionMessage, Map<String, String> exceptionExtras) {
        LiteMonitorArgs args = new LiteMonitorArgs();
        args.exception = exception;
        args.exceptionMessage = exceptionMessage;
        args.exceptionExtras = exceptionExtras;
        sendToServer(EXCEPTION2, args);
    }

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#performance(com.alipay.mobile.common.logging.api.monitor.PerformanceID, com.alipay.mobile.common.logging.api.monitor.Performance, java.util.Map)
     */
    @Override
    public void performance(PerformanceID performanceId, Performance performance, Map<String, String> performanceExtras) {
        LiteMonitorArgs args = new LiteMonitorArgs();
        args.performanceId = performanceId;
        args.performance = performance;
        args.performanceExtras = performanceExtras;
        sendToServer(PERFORMANCE1, args);
    }

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#performance(com.alipay.mobile.common.logging.api.monitor.PerformanceID, com.alipay.mobile.common.logging.api.monitor.Performance)
     */
    @Override
    public void performance(PerformanceID performanceId, Performance performance) {
        LiteMonitorArgs args = new LiteMonitorArgs();
        args.performanceId = performanceId;
        args.performance = performance;
        sendToServer(PERFORMANCE2, args);
    }

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#footprint(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Map)
     */
    @Override
    public void footprint(String appId, String appVersion, String userId, String deviceId, String processName, Map<String, String> exceptionExtras) {
        LiteMonitorArgs args = new LiteMonitorArgs();
        args.appId = appId;
        args.appVersion = appVersion;
        args.userId = userId;
        args.deviceId = deviceId;
        args.processName = processName;
        args.exceptionExtras = exceptionExtras;
        sendToServer(FOOTPRINT, args);
    }

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#apm(java.lang.String, java.lang.String, java.lang.Throwable, java.util.Map)
     */
    @Override
    public void apm(String packageName, String action, Throwable cause, Map<String, String> bizExtras) {
        // The apm cause goes in its own field rather than exception, and the APM case reads it
        // from there.
        LiteMonitorArgs args = new LiteMonitorArgs();
        args.packageName = packageName;
        args.action = action;
        args.cause = cause;
        args.bizExtras = bizExtras;
        sendToServer(APM, args);
    }

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#setUploadSize(java.lang.String, int)
     */
    @Override
    public void setUploadSize(String appId, int dataFlowSize) {}

    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#mtBizReport(java.lang.String, java.lang.String, java.lang.String, java.util.Map)
     */
    @Override
    public void mtBizReport(String appId, String msgPoint, String msgSource, Map<String, String> exceptionExtras) {
        LiteMonitorArgs args = new LiteMonitorArgs();
        // The three strings are stored under the biz* fields and read back in the same order in
        // the MTBIZREPORT case, so the call on the server receives appId, msgPoint and msgSource
        // unchanged.
        args.bizId = appId;
        args.bizName = msgPoint;
        args.bizTag = msgSource;
        args.exceptionExtras = exceptionExtras;
        sendToServer(MTBIZREPORT, args);
    }
    
    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#keyBizTrace(java.lang.String, java.lang.String, java.lang.String, java.util.Map)
     */
    @Override
    public void keyBizTrace(String bizID, String bizType, String bizContent, Map<String, String> exceptionExtras) {
        LiteMonitorArgs args = new LiteMonitorArgs();
        // This reuses bizId and bizName like mtBizReport but puts the content in bizMessage, which
        // only the KEYBIZTRACE case reads.
        args.bizId = bizID;
        args.bizName = bizType;
        args.bizMessage = bizContent;
        args.exceptionExtras = exceptionExtras;
        sendToServer(KEYBIZTRACE, args);
    }
    
    /* (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#battery(com.alipay.mobile.common.logging.api.monitor.BatteryModel)
     */
    @Override
    public void battery(BatteryModel batteryModel) {}

    /*
     * (non-Javadoc)
     * @see com.alipay.mobile.common.logging.api.monitor.MonitorLogger#dataflow(com.alipay.mobile.common.logging.api.monitor.DataflowModel)
     */
    @Override
    public void dataflow(DataflowModel dataflowModel) {}
    
    /**
     * Wraps the args under MONITOR in a fresh Bundle, takes a pooled Message, sets the overload
     * code as what and hands it to IpcMsgClient under BIZ; the method does not wait for any reply.
     */
    private static void sendToServer(int what, LiteMonitorArgs args) {
        Bundle data = new Bundle();
        data.putParcelable(MONITOR, args);
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(data);
        IpcMsgClient.send(BIZ, msg);
    }
    
    /**
     * Returns null if unparcelling throws and logs the stack trace; the caller then drops the
     * message. The Bundle's class loader must be set before this call.
     */
    static LiteMonitorArgs readArgs(Bundle data){
        try {
            return data.getParcelable(MONITOR);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("LiteProcess", "LiteMonitorLogger recv error " + Log.getStackTraceString(e));
        }
        return null;
    }
    
    /**
     * After this runs, every LoggerFactory monitor call in the process goes to the forwarding
     * methods above instead of logging locally.
     */
    public static void registerAtClient(){
        // 双重检测
        if (registered) {
            return;
        }
        synchronized (LiteMonitorLogger.class) {
            if(!registered) {
                LoggerFactory.setMonitorLogger(new LiteMonitorLogger());
                registered = true;
            }
        }
    }
    
    public static void registerAtServer(){
        // 双重检测
        if (registered) {
            return;
        }
        synchronized (LiteMonitorLogger.class) {
            if(!registered) {
                // Messages are handled on the lite-process looper's thread, so replayed monitor
                // calls run there and not on the IPC receiving thread.
                IpcMsgServer.registerReqBizHandler(BIZ, new MonitorLoggerHandler(LiteProcessServerManager.getLiteProcessLooper()));
                registered = true;
            }
        }
    }
    
    /**
     * Receives forwarded monitor messages and calls the local monitor logger with the unpacked
     * arguments.
     */
    static class MonitorLoggerHandler extends Handler{

        public MonitorLoggerHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // A message without a Bundle has no arguments to replay, so it is ignored.
            if (data == null)
                return;
            // A Bundle received from another process needs a class loader that can find
            // LiteMonitorArgs; without it getParcelable would fail and readArgs would return null.
            data.setClassLoader(LiteMonitorLogger.class.getClassLoader());
            LiteMonitorArgs args = readArgs(data);
            if(args == null)
                return;
            switch (msg.what) {
            case CRASH1:
                // For example, a client crash(throwable, module) arrives as CRASH1 and becomes the
                // same two-argument crash call on this process's logger.
                LoggerFactory.getMonitorLogger().crash(args.exception, args.module);
                break;
            case CRASH2:
                LoggerFactory.getMonitorLogger().crash(args.exceptionId, args.exception, args.module);
                break;
            case EXCEPTION1:
                LoggerFactory.getMonitorLogger().exception(args.exceptionId, args.exception);
                break;
            case EXCEPTION2:
                LoggerFactory.getMonitorLogger().exception(args.exception, args.exceptionMessage, args.exceptionExtras);
                break;
            case PERFORMANCE1:
                LoggerFactory.getMonitorLogger().performance(args.performanceId, args.performance, args.performanceExtras);
                break;
            case PERFORMANCE2:
                LoggerFactory.getMonitorLogger().performance(args.performanceId, args.performance);
                break;
            case FOOTPRINT:
                LoggerFactory.getMonitorLogger().footprint(args.appId, args.appVersion, args.userId, args.deviceId, args.processName, args.exceptionExtras);
                break;
            case APM:
                LoggerFactory.getMonitorLogger().apm(args.packageName, args.action, args.cause, args.bizExtras);
                break;
            case MTBIZREPORT:
                LoggerFactory.getMonitorLogger().mtBizReport(args.bizId, args.bizName, args.bizTag, args.exceptionExtras);
                break;
            case KEYBIZTRACE:
                LoggerFactory.getMonitorLogger().keyBizTrace(args.bizId, args.bizName, args.bizMessage, args.exceptionExtras);
                break;
            // Unknown codes are ignored, so a sender using a code with no case here loses that log
            // silently.
            default:
                break;
            }
            
        }
    }

}
