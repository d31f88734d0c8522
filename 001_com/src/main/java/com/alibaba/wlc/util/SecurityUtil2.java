/*
 * Obtains a device security token for a given MTOP environment. getSecurityToken picks an app key
 * through getAppKey, maps the environment to the SDK's numeric code, runs a synchronous device-SDK
 * init and returns the token only when init reports 200. In every other case, including a
 * NullPointerException, it returns null.
 */
package com.alibaba.wlc.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import mtopsdk.mtop.domain.EnvModeEnum;

public class SecurityUtil2 {

    /**
     * 初始化，获取Apptoken
     *
     * @param context 上下文
     */
    public static String getSecurityToken(@NonNull Context context, EnvModeEnum envMode) {
        String authcode = null;
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if (securityGuardManager != null) {
                String appKey;
                if (securityGuardManager.getStaticDataStoreComp() != null) {
                    appKey = getAppKey(context, envMode);
                } else {
                    // Without the static data store there is no key to read, so an empty key is
                    // passed to init.
                    appKey = "";
                }
                DeviceSecuritySDK sdkInstance = DeviceSecuritySDK.getInstance(context);
                int env = 0;
                // TEST maps to 1, PREPARE to 2, and ONLINE or any other value to 0, the same
                // numbers getAppKey uses as key indices.
                switch (envMode) {
                    case TEST:
                        env = 1;
                        break;
                    case PREPARE:
                        env = 2;
                        break;
                    case ONLINE:
                    default:
                        env = 0;
                }
                int resultCode = sdkInstance.initSync(appKey, env, null);
                // Any result code other than 200 leaves authcode null.
                if (200 == resultCode) {
                    authcode = sdkInstance.getSecurityToken();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }

        return authcode;
    }

    /**
     * 获取安全组件所需的APP_KEY
     *
     * @param context 上下文
     * @return 返回当前环境对应的APPKEY
     */
    private static String getAppKey(@NonNull Context context, EnvModeEnum envMode) {
        try {
            SecurityGuardManager se = SecurityGuardManager.getInstance(context);
            if (se == null) {
                return "";
            }
            IStaticDataStoreComponent staticDataStoreComponent = se.getStaticDataStoreComp();
            if (staticDataStoreComponent == null) {
                return "";
            }

            switch (envMode) {
                case TEST:
                    return staticDataStoreComponent.getAppKeyByIndex(1);
                case PREPARE:
                    return staticDataStoreComponent.getAppKeyByIndex(2);
                case ONLINE:
                default:
                    return staticDataStoreComponent.getAppKeyByIndex(0);
            }

        } catch (Exception e) {
            return "";
        }
    }

}
