/*
 * Runs push startup in two stages. First, unless the device is a telecom preinstall, it makes sure
 * the stored push state is "true". Then it binds the push IPC service and reads the client id,
 * utdid, channel, version and product id from the device and app info. It passes these values to
 * AliPushInterface and calls init only after every setter has run.
 */
package com.alipay.mobile.rome.pushservice.adapter.msg;

import android.app.Application;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.ipc.api.push.BindPushServiceManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.rome.pushservice.PushSettingService;
import com.alipay.mobile.rome.pushservice.adapter.PreInstallChecker;
import com.alipay.pushsdk.AliPushInterface;

public class PushRunnableFrameworkEvent implements Runnable {
    private final String TAG = "AlipayPush_" + PushRunnableFrameworkEvent.class.getSimpleName();

    public PushRunnableFrameworkEvent() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void run() {
        PushSettingService tmpPushSettingService = (PushSettingService) AlipayApplication
                .getInstance().getMicroApplicationContext()
                .getExtServiceByInterface(PushSettingService.class.getName());
        //处理预装配置下推送的默认打开状态
        if ((PreInstallChecker.isPreInstallByMitt() && !PreInstallChecker
                .isPreInstallByCt()) || !PreInstallChecker.isPreInstallByMitt()) {
            // isPreInstallByCt already requires isPreInstallByMitt, so the test reduces to "not
            // isPreInstallByCt". Only a telecom preinstall keeps its stored state untouched.
            String isPushOn = tmpPushSettingService.getPushState();
            LoggerFactory.getTraceLogger().info(
                    TAG,
                    "handleCfgPreInstall get PushState=" + isPushOn);
            // A null state is left unwritten. Any other non-"true" value, such as "false", is
            // replaced with "true".
            if (isPushOn != null && !isPushOn.equalsIgnoreCase("true")) {
                LoggerFactory.getTraceLogger().info(
                        TAG,
                        "handleCfgPreInstall will setPushState with true.");
                tmpPushSettingService.setPushState("true");
            } else {
                // A stored "true", in any letter case, is written back as it was read.
                if ("true".equalsIgnoreCase(isPushOn)) {
                    tmpPushSettingService.setPushState(isPushOn);
                }
            }
        }

        LoggerFactory.getTraceLogger().verbose(TAG, "handleInitEvent-->");
        // Binding runs whatever the push-state branch above decided.
        BindPushServiceManager.BindPushServiceFactory.getInstance().bindService();
        Application application = AlipayApplication.getInstance()
                .getApplicationContext();
        DeviceInfo deviceInfo = DeviceInfo.createInstance(application);
        String clientId = deviceInfo.getClientId();
        // Client id and utdid are passed without checking for null or empty values.
        AliPushInterface.setClientId(application, clientId);
        String utdid = deviceInfo.getmDid();
        AliPushInterface.setUtdid(application, utdid);
        String channelId = AppInfo.getInstance().getmChannels();
        // Channel, version and product id are each skipped when null or empty, so the SDK is never
        // given an empty string for them.
        if (channelId != null && channelId.length() > 0) {
            AliPushInterface.setChannel(application, channelId);
        }
        String version = AppInfo.getInstance().getmProductVersion();
        if (version != null && version.length() > 0) {
            AliPushInterface.setVersion(application, version);
        }
        String productId = AppInfo.getInstance().getProductID();
        if (productId != null && productId.length() > 0) {
            AliPushInterface.setProductId(application, productId);
        }
        LoggerFactory.getTraceLogger().info(TAG,
                "handleInitEvent: utdid: " + utdid + ", clientId=" + clientId + ", channel=" + channelId + ", version=" + version);
        // init comes last, after every value above has been handed to the SDK.
        AliPushInterface.init(application);
        LoggerFactory.getTraceLogger().info(TAG,
                "handleInitEvent: FRAMEWORK_CLIENT_STARTED startPush! ");
        LoggerFactory.getTraceLogger().verbose(TAG, "push<--");
    }
}
