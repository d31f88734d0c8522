/*
 * Runnable that passes the stored timestamp, key and value, with the context, to
 * PushLBSProviderInfo.updateLBSLocation off the caller's thread.
 */
package com.alipay.pushsdk.push;

import android.content.Context;

import com.alipay.pushsdk.push.lbs.PushLBSProviderInfo;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Threaded handling of lbsUpload
 */
final class LbsUploadTask implements Runnable {
    final Context context;
    final ClientActionReceiver receiver;
    final String key;
    final String value;
    final long timestamp;
    
    LbsUploadTask(ClientActionReceiver paramClientActionReceiver,
        Context paramContext, long paramLong, String paramString1, String paramString2) {
        receiver = paramClientActionReceiver;
        context = paramContext;
        timestamp = paramLong;
        key = paramString1;
        value = paramString2;
    }
    
    public final void run() {
        try {
            PushLBSProviderInfo.updateLBSLocation(context, timestamp,
                key, value);
            return;
        } catch (Throwable throwable) {
            // Throwable rather than Exception is caught, so even errors from the update are logged
            // instead of ending the thread.
            LogUtil.printErr(throwable);
        }
    }
}
