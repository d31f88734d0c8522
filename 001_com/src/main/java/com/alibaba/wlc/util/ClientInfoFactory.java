/*
 * Gathers a ClientInfo describing the user, the host app and the device. The config overload
 * unpacks user id, nick, umid and environment from WlcConfig and passes them to the explicit
 * overload. That overload reads package data from the context, device and carrier values from
 * TelephonyManager and build fields from Build. It then takes umid from the caller or from the
 * security SDK.
 */
package com.alibaba.wlc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.wlc.core.config.WlcConfig;
import com.alibaba.wlc.service.bean.ClientInfo;

import mtopsdk.mtop.domain.EnvModeEnum;

public class ClientInfoFactory {

    public static ClientInfo buildClientInfo(Context context, WlcConfig config) {
        return buildClientInfo(context, config.getUserId(), config.getUserNick(), config.getUmid(), config.getEnvMode());
    }

    public static ClientInfo buildClientInfo(Context context, String userId, String userNick, String umid, EnvModeEnum env) {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.userId = userId;
        clientInfo.userNick = userNick;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        clientInfo.hostPackage = applicationInfo.packageName;
        PackageManager pm = context.getPackageManager();
        clientInfo.hostAppName = pm.getApplicationLabel(applicationInfo).toString();
        try {
            // If the package lookup fails, hostVersion is left unset rather than aborting the
            // build.
            clientInfo.hostVersion = pm.getPackageInfo(applicationInfo.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        clientInfo.imei = telephonyManager.getDeviceId();
        clientInfo.imsi = telephonyManager.getSubscriberId();
        clientInfo.carrier = telephonyManager.getNetworkOperatorName();

        clientInfo.brand = Build.BRAND;
        clientInfo.model = Build.MODEL;
        clientInfo.os = "android";
        // Holds the numeric API level, for example "23", not a release name.
        clientInfo.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        clientInfo.sdkVersion = "2.1.6";
        // A null or empty umid falls back to SecurityUtil2, which can itself return null.
        if (umid != null && umid.length() > 0) { // 外部已经取好
            clientInfo.umid = umid;
        } else {
            clientInfo.umid = SecurityUtil2.getSecurityToken(context, env);
        }

        return clientInfo;
    }



}
