/*
 * Runs once storage permission is confirmed. It refreshes the utdid on the push DeviceInfo through
 * UTDevice, then asks the common DeviceInfo to refresh its own utdid, and saves the device id
 * through PushAppInfo when it is non-empty.
 */
package com.alipay.pushsdk.push;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.pushsdk.util.DeviceInfo;
import com.alipay.pushsdk.util.log.LogUtil;
import com.ta.utdid2.device.UTDevice;

/**
 * Threaded handling of StoragePermissionTask
 */
final class StoragePermissionTask implements Runnable {
    final Context context;
    final PermissionConfirmReceiver receiver;
    
    StoragePermissionTask(
            PermissionConfirmReceiver confirmReceiver, Context paramContext) {
        receiver = confirmReceiver;
        context = paramContext;
    }
    
    public final void run() {
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance(context);

            //刷新utdid
            try {
                LogUtil.i("start refreashUtDid");
                deviceInfo.utdid = UTDevice.getUtdid(deviceInfo.context);
                LogUtil.i("end refreashUtDid");
            } catch (Throwable e) {
                // A utdid failure is only logged, so the remaining refresh and save steps still
                // run.
                LogUtil.printErr(e);
            }

            //刷新公共DeviceInfo中的utdid
            com.alipay.mobile.common.info.DeviceInfo.getInstance().refreashUtDid();

            PushAppInfo pushAppInfo = new PushAppInfo(context);
            String deviceId = DeviceInfo.getInstance(context).getDeviceId();
            // A null or empty device id is not saved.
            if (deviceId != null && deviceId.length() > 0){
                pushAppInfo.saveDeviceId(deviceId);
            }
            
        } catch (Throwable e) {
            // Any other Throwable ends the task and is logged to the trace logger under the
            // PermissionConfirmReceiver tag.
            LoggerFactory.getTraceLogger().error("PermissionConfirmReceiver", e);
        }
    }
}
