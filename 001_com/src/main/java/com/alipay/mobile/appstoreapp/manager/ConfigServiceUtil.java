/*
 * Supplies the current time in epoch milliseconds and parses fixed-format time strings.
 * getCurrentTime chooses its source from a config switch: the device clock when HOME_TIME_SWITCH
 * is exactly "true", and otherwise the server time from TimeService. Both services are looked up
 * lazily and cached in static fields that nothing here resets. Both methods return -1 when they
 * cannot produce a value.
 */
package com.alipay.mobile.appstoreapp.manager;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TimeService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConfigServiceUtil {
    private static ConfigService configService = null;
    private static TimeService timeService = null;

    /**
     * 获取当前时间，本地时间还是服务器返回时间
     */
    public static long getCurrentTime() {
        // Looked up only while still null, so a service that is missing now is retried on the next
        // call.
        if (configService == null) {
            configService = (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        }
        //开关打开，获取本地时间
        if (configService != null && TextUtils.equals(configService.getConfig("HOME_TIME_SWITCH"), "true")) {
            LogCatLog.d("ConfigServiceUtil", "TIMESWITCH=" + configService.getConfig("HOME_TIME_SWITCH"));
            return new Date().getTime();
        }
        //开关关闭，获取服务器返回的时间
        if (timeService == null) {
            timeService = (TimeService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TimeService.class.getName());
        }
        // Reached only when the switch is off; with no TimeService the caller gets -1, the same
        // sentinel parseTime uses.
        if (timeService == null) {
            return -1;
        }
        return timeService.getServerTime(true);
    }

    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        try {
            // A fresh formatter is built on each call, so concurrent callers never share one
            // SimpleDateFormat instance.
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // Pinning the zone to GMT+8 makes the result independent of the device's time zone
            // setting.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return sdf.parse(time).getTime();
        } catch (ParseException e) {
            // A string that does not match the pattern is logged and falls through to the -1
            // return.
            LogCatLog.e("ConfigServiceUtil", e.getMessage());
        }
        return -1;
    }
}
