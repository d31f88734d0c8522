package com.alipay.mobile.common.logging.render;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.NetUtil;
import com.alipay.mobile.common.nativecrash.CrashFilterUtils;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.Map;

/**
 * The exception render
 */
public class ExceptionRender extends BaseRender {

    /**
     * @param mContext the context
     */
    public ExceptionRender(LogContext mContext) {
        super(mContext);
    }
    
    /**
     * @param mExceptionID the exception id
     * @param message the message
     * @param isJSCrash is Javascript Crash
     * @param shouldExit should exit
     * @param processAlias the processAlias
     * @param threadName the threadName
     * @param isNative c or java
     * @return String
     */
    public final String buildExceptionMessage(ExceptionID mExceptionID, String message, String isJSCrash, boolean shouldExit, String processAlias, String threadName, boolean isNative) {
        // Delegates with no local id and no extra params.
        return buildExceptionMessageExt(mExceptionID, message, isJSCrash, shouldExit, processAlias, threadName, isNative, null, null);
    }
    
    /**
     * @param mExceptionID the exception id
     * @param message the message
     * @param isJSCrash is Javascript Crash
     * @param shouldExit should exit
     * @param processAlias the processAlias
     * @param threadName the threadName
     * @param isNative c or java
     * @param localId the local id
     * @param exParams extern params
     * @return String
     */
    public final String buildExceptionMessageExt(ExceptionID mExceptionID, String message, String isJSCrash, boolean shouldExit, String processAlias, String threadName, boolean isNative, 
        String localId, Map<String, String> exParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("e");
        LoggingUtil.appendParam(sb, LoggingUtil.getNowTime());
        LoggingUtil.appendParam(sb, mContext.getProductId());
        LoggingUtil.appendParam(sb, mContext.getProductVersion());
        LoggingUtil.appendParam(sb, "4");
        LoggingUtil.appendParam(sb, mContext.getClientId());
        // Extra params sit between clientId and userId; with null exParams the layout of later
        // fields still depends on what appendExtParam writes for null.
        LoggingUtil.appendExtParam(sb, exParams);
        LoggingUtil.appendParam(sb, mContext.getUserId());
        LoggingUtil.appendParam(sb, "exception");
        
        String msg_url = message;
        if(isNative){
            // An empty or null native message is passed through unchanged, which also keeps
            // replaceAll from being called on null.
            if(TextUtils.isEmpty(message)){
                msg_url = message;
            }else{
                // Native crash text may itself contain "$$", which would end the record early, so
                // it is rewritten as "**". Java messages are not rewritten here.
                msg_url = message.replaceAll("\\$\\$", "**");
            }
        }
        // The rewritten message is used for the client status, the native filter and the message
        // field alike, so all three see the same text.
        LoggingUtil.appendParam(sb, mContext.getClientStatus(shouldExit,isNative,msg_url));
        
        LoggingUtil.appendParam(sb, localId);
        // This one slot changes meaning with isNative: a value derived from the crash text for
        // native crashes, the stored appID for Java ones.
        if(isNative) {
            LoggingUtil.appendParam(sb, CrashFilterUtils.d(msg_url));
        } else {
            LoggingUtil.appendParam(sb, mContext.getStorageParam("appID"));
        }
        // Empty placeholders here and below keep later fields at fixed positions.
        LoggingUtil.appendParam(sb, null);
        LoggingUtil.appendParam(sb, mExceptionID.getDes());
        LoggingUtil.appendParam(sb, msg_url);
        LoggingUtil.appendParam(sb, LoggingUtil.getTopActivity());
        LoggingUtil.appendParam(sb, mContext.getChannelId());
        LoggingUtil.appendParam(sb, null);
        LoggingUtil.appendParam(sb, mContext.getContextParam("refViewID"));
        LoggingUtil.appendParam(sb, mContext.getContextParam("viewID"));
        LoggingUtil.appendParam(sb, TianyanLoggingStatus.isMonitorBackground() ? "bg" : "fg");
        LoggingUtil.appendParam(sb, mContext.getStorageParam("actionID"));
        LoggingUtil.appendParam(sb, mContext.getStorageParam("actionToken"));
        LoggingUtil.appendParam(sb, Build.MODEL);
        LoggingUtil.appendParam(sb, Build.VERSION.RELEASE);
        LoggingUtil.appendParam(sb, NetUtil.getNetworkTypeOptimized(mContext.getApplicationContext()));
        LoggingUtil.appendParam(sb, isJSCrash);
        LoggingUtil.appendParam(sb, mContext.getReleaseCode());
        LoggingUtil.appendParam(sb, mContext.getDeviceId());
        LoggingUtil.appendParam(sb, mContext.getLanguage());
        LoggingUtil.appendParam(sb, mContext.getHotpatchVersion());
        LoggingUtil.appendParam(sb, processAlias);
        LoggingUtil.appendParam(sb, threadName);
        LoggingUtil.appendParam(sb, isNative ? "native" : "java");
        LoggingUtil.appendParam(sb, mContext.getApkUniqueId());
        
        // process startup reason
        String startUpReason = null;
        // Startup-reason lookup is best effort: any failure, including a missing key or a
        // non-String value, leaves the field empty rather than losing the whole exception record.
        try {
            Map<String,Object> startupReason = LoggerFactory.getProcessInfo().getStartupReason();
            if (startupReason != null) {
                startUpReason = (String)startupReason.get("toString");
            }
        } catch (Throwable e) {
            
        }
        LoggingUtil.appendParam(sb, startUpReason);
        
        // "$$" terminates the record; this is why native messages have "$$" replaced above.
        sb.append("$$");
        return sb.toString();
    }
    
    /**
     * @param mExceptionID the exception id
     * @param throwable the throwable
     * @param javaCallStack the Javascript Crash info
     * @return String the result
     */
    public final String buildThrowableExceptionMessage(ExceptionID mExceptionID, Throwable throwable, String javaCallStack){
        String processAlias = LoggerFactory.getProcessInfo().getProcessAlias();
        String threadName = Thread.currentThread().getName();
        // javaCallStack fills the isJSCrash slot; shouldExit and isNative are always false here,
        // so the message is never rewritten.
        return buildExceptionMessage(mExceptionID, LoggingUtil.throwableToString(throwable), javaCallStack, false, processAlias, threadName, false);
    }

}
