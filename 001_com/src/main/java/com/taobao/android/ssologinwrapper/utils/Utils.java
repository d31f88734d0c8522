package com.taobao.android.ssologinwrapper.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.GetSsoViewInfoParam;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.GetWhiteListParam;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.InvalidSsoTokenParam;

import org.apache.http.HttpHost;

/**
 * 单点登录封装的公共方法：接口地址与环境、请求参数、代理、按名字查找资源
 */
public class Utils {

    /** 0 线上；2、3 为测试环境（不使用https） */
    public static int currentEnviroment = 0;

    /** 接口地址：设置"sso.api.url"/"sso.api.https.url"（系统属性优先，其次manifest的meta-data） */
    public static String BASE_API_URL_HTTP = "http://127.0.0.1:18086/sso";
    public static String BASE_API_URL_HTTPS = "https://127.0.0.1:18086/sso";

    /** 读取环境与接口地址的设置（"sso.env"、"sso.api.url"、"sso.api.https.url"） */
    public static void initHTTPSVerifyRelate(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (Exception e) {
            // no meta-data: the defaults stay
        }
        String env = setting(metaData, "sso.env");
        if (!TextUtils.isEmpty(env)) {
            currentEnviroment = Integer.parseInt(env);
        }
        String http = setting(metaData, "sso.api.url");
        if (!TextUtils.isEmpty(http)) {
            BASE_API_URL_HTTP = http;
        }
        String https = setting(metaData, "sso.api.https.url");
        if (!TextUtils.isEmpty(https)) {
            BASE_API_URL_HTTPS = https;
        }
    }

    private static String setting(Bundle metaData, String name) {
        String value = System.getProperty(name);
        if (value == null && metaData != null && metaData.get(name) != null) {
            value = String.valueOf(metaData.get(name));
        }
        return value;
    }

    public static GetSsoViewInfoParam createSVIParam(ISsoRemoteRequestParam p) {
        return new GetSsoViewInfoParam(p.getTtid(), p.getImei(), p.getImsi(), p.getServerTime(), p.getDeviceId(),
                p.getAppKey(), p.getApdid(), p.getUmidToken());
    }

    public static InvalidSsoTokenParam createIVDParam(ISsoRemoteRequestParam p) {
        return new InvalidSsoTokenParam(p.getTtid(), p.getImei(), p.getImsi(), p.getServerTime(), p.getDeviceId(),
                p.getAppKey(), p.getApdid(), p.getUmidToken());
    }

    /** 没有请求参数时返回null（不更新白名单） */
    public static GetWhiteListParam createGWLParam(ISsoRemoteRequestParam p) {
        if (p == null) {
            return null;
        }
        return new GetWhiteListParam(p.getTtid(), p.getImei(), p.getImsi(), p.getServerTime(), p.getDeviceId(), null,
                p.getAppKey());
    }

    /** 系统设置的https代理，没有则返回null */
    public static HttpHost getHttpsProxyInfo(Context context) {
        String host = System.getProperty("https.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return new HttpHost(host, Integer.parseInt(System.getProperty("https.proxyPort", "443")));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static View findViewById(View root, Context context, String name) {
        return root.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }
}
