package com.ali.money.shield.mssdk.config;

import android.content.Context;

import com.ali.money.shield.mssdk.cloud.KgbClient;
import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.Logger2;
import com.ali.money.shield.mssdk.util.SecurityHelper;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wlc.service.kgb.bean.SmsConfig;

import mtopsdk.mtop.domain.EnvModeEnum;

public class ConfigUpdater {
    private Context context;

    public ConfigUpdater(Context context) {
        this.context = context;
    }

    /**
     * Returns true at most once per interval, because it stores the current time as the new sync
     * time before returning.
     */
    public static boolean isUpdateDue(Context context) {
        long lastfetchTime = KGB.getLong2(context, "cfgsynctime",
                0L);
        long currentTime = System.currentTimeMillis();

        // 大于24小时
        if (KGB.envMode != EnvModeEnum.ONLINE) {
            // Non-online environments refresh after 480000 ms, which is 8 minutes.
            if (currentTime - lastfetchTime > 480000L) {
                // 调试时，8分钟后更新
                KGB.putLong2(
                        context,
                        "cfgsynctime",
                        currentTime);
                return true;
            }
        } else {
            // Online refresh after 86400000 ms, which is 24 hours.
            if (currentTime - lastfetchTime > 86400000L) {
                KGB.putLong2(
                        context,
                        "cfgsynctime", currentTime);
                return true;
            }
        }
        return false;
    }

    public void updateConfig() {
        try {
            Logger2.logDebug("MS-SDK", "enter UpdateConfig");
            // 是否需要进行更新
            if (isUpdateDue(context)) {
                Logger2.logDebug("MS-SDK", "need update config");

                KgbClient kgbclient = new KgbClient(context);
                SmsConfig updateinfo = kgbclient.fetchSmsConfig();
                // The sync time has already been stored, so a null fetch is not retried until the
                // next interval.
                if (updateinfo == null) {
                    return;
                }

                String appKey = SecurityHelper.getAppKey(context);
                // 保存敏感域名
                String sensitiveHosts = JSONObject.toJSONString(updateinfo.phishingTargets);
                // Both host lists are stored encrypted with the app key.
                KGB.putEncryptedString(context, "phishing.targets",
                        sensitiveHosts,
                        appKey);

                // 保存白名单
                String whiteHosts = JSONObject.toJSONString(updateinfo.urlWhiteList);
                KGB.putEncryptedString(context, "url.whitelist",
                        whiteHosts, appKey);

                KGB.putLong2(context, "fsi",
                        updateinfo.fullScanInterval.longValue());

                KGB.putInt2(context, "feature", updateinfo.feature);
                Logger2.logDebug("MS-SDK", "leave update config");
            } else {
                Logger2.logDebug("MS-SDK",
                        "no need update config, then check sms local rule is empty:");
            }
        } catch (Throwable t) {
        }
    }

}
