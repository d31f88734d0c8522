/*
 * Builds one diagnose log record as a string: the prefix "D-EM", 23 positional fields, then "$$".
 * The fields come from the LogContext passed to the constructor, from Build constants, and from
 * the network and hardware helpers. The order of the append calls sets each field's index, so
 * adding or removing one call shifts every later field.
 */
package com.alipay.mobile.common.logging.render;

import android.os.Build;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.helper.DeviceHWRenderHelper;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Diagnose render.
 */
public class DiagnoseRender extends BaseRender {

    /**
     * @param mContext the context
     */
    public DiagnoseRender(LogContext mContext) {
        // Keeps the context in BaseRender, where buildDiagnoseMessage reads it as mContext on
        // every call.
        super(mContext);
    }

    /**
     * @param diagnoseEvent the event
     * @param message the message
     * @param exception the exception
     * @param ext the extern param
     * @return String the log content
     */
    public final String buildDiagnoseMessage(String diagnoseEvent, String message, Throwable exception, Map<String, String> ext) {
        StringBuilder sb = new StringBuilder();
        sb.append("D-EM");
        LoggingUtil.appendParam(sb, LoggingUtil.getNowTime()); //0 time
        LoggingUtil.appendParam(sb, mContext.getProductId()); //1 productId
        LoggingUtil.appendParam(sb, mContext.getProductVersion()); //2 productVersion
        // Priority is fixed at "2" for every diagnose record, whatever the event.
        LoggingUtil.appendParam(sb, "2"); //3 priority
        LoggingUtil.appendParam(sb, mContext.getClientId()); //4 clientId
        LoggingUtil.appendParam(sb, mContext.getUserId()); //5 userId
        LoggingUtil.appendParam(sb, NetUtil.getNetworkTypeOptimized(mContext.getApplicationContext())); //6 network
        LoggingUtil.appendParam(sb, Build.MODEL); //7 model
        LoggingUtil.appendParam(sb, Build.VERSION.RELEASE); //8 os
        LoggingUtil.appendParam(sb, mContext.getReleaseCode()); //9 releaseCode
        LoggingUtil.appendParam(sb, mContext.getChannelId()); //10 channelId
        LoggingUtil.appendParam(sb, mContext.getReleaseType()); //11 releaseType
        LoggingUtil.appendParam(sb, mContext.getStorageParam("appID")); //12 appID
        LoggingUtil.appendParam(sb, diagnoseEvent); //13 diagnoseEvent
        LoggingUtil.appendParam(sb, message); //14 message
        
        // A non-null exception is carried inside the ext field under the key "stackFrame". A
        // caller-supplied map is changed in place, and any "stackFrame" entry already in it is
        // overwritten. With a null exception, ext is appended as given, even when it is null.
        if (exception != null) {
            if (ext == null) {
                ext = new HashMap<String, String>();
            }
            ext.put("stackFrame", LoggingUtil.throwableToString(exception));
        }
        LoggingUtil.appendExtParam(sb, ext); //15 ext
        LoggingUtil.appendParam(sb, mContext.getLanguage()); //16 language
        LoggingUtil.appendParam(sb, mContext.getHotpatchVersion()); //17 hotpatchVersion
        LoggingUtil.appendParam(sb, String.valueOf(DeviceHWRenderHelper.getCpuInfo())); //18 cpuinfo
        LoggingUtil.appendParam(sb, String.valueOf(DeviceHWRenderHelper.getMemInfo())); //19 meminfo
        LoggingUtil.appendParam(sb, String.valueOf(DeviceHWRenderHelper.getScreenInfo(mContext.getApplicationContext()))); //20 screeninfo
        // The null append keeps a slot at index 21 so that apkUniqueId stays at index 22.
        LoggingUtil.appendParam(sb, null); //21 always empty
        LoggingUtil.appendParam(sb, mContext.getApkUniqueId()); //22 apkUniqueId
        
        // "$$" is appended after the last field and closes the record.
        sb.append("$$");
        return sb.toString();
    }

}
