package com.ali.money.shield.mssdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsMessage;

import com.ali.money.shield.mssdk.api.LocationProvider;
import com.ali.money.shield.mssdk.api.SecurityManager;
import com.ali.money.shield.mssdk.risk.DeviceRiskChecker;
import com.ali.money.shield.mssdk.sms.SmsContent;
import com.ali.money.shield.mssdk.util.Logger2;
import com.ali.money.shield.mssdk.util.SdkUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.wlc.a.a.ClassifyException;
import com.alibaba.wlc.service.sms.bean.SmsScanParam;
import com.alibaba.wlc.service.sms.bean.SmsScanResult;
import com.alibaba.wlc.service.sms.bean.SmsType;
import com.alibaba.wlc.sms.ClassifySms;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// 异步扫描线程
// 不支持多实例，处理短信任务串行
public class SmsIntentService extends IntentService {
    /**
     * IntentService handles intents one at a time on a single worker thread, so messages are
     * classified serially.
     */
    public SmsIntentService() {
        super("SmsIntentService");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * A sender is short when the formatted number has fewer than 11 digits and does not start with
     * 106; null or empty returns false.
     */
    private static boolean isShortSenderNumber(String from) {
        if ("".equals(from) || from == null)
            return false;
        String sender = SmsContent.stripCountryCode(from);
        if (sender.length() < 11 && !sender.startsWith("106")) {
            return true;
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SmsScanResult result = null;
        SmsScanParam param = null;
        Context applicationContext = null;
        ClassifySms classifySms = null;
        try {
            applicationContext = getApplicationContext();
            // 等待SDK初始化完成
            if (!DeviceRiskChecker.riskFlag) {
                for (int i = 0; i < 3; i++) {
                    if (DeviceRiskChecker.initFinished)
                        break;
                    new CountDownLatch(1).await(2000 + 500 * (i + 1),
                            TimeUnit.MILLISECONDS);
                    Logger2.logInfo("MS-SDK", "delay for sms init...");
                }
            }
            
            // Called only for its side effect before classifySms is read.
            DeviceRiskChecker.getInstance(applicationContext);
            classifySms = DeviceRiskChecker.classifySms;
            if (classifySms == null) {
                Logger2.logError("MS-SDK", "no sms classify !");
                return;
            }

            param = new SmsScanParam();
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null || pdus.length == 0) {
                return;
            }

            SmsMessage[] messages = new SmsMessage[pdus.length];

            String format = bundle.getString("format");
            if (format == null) {
                return;
            }

            StringBuilder buff = new StringBuilder();
            // Multipart messages arrive as several PDUs; their bodies are joined in order, and the
            // first PDU supplies the sender.
            for (int i = 0; i < pdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu(
                        (byte[]) pdus[i], format);
                buff.append(messages[i].getMessageBody());
            }

            param.content = buff.toString();
            param.number = messages[0].getOriginatingAddress();
            UUID uuid = UUID.randomUUID();
            // Id is a random UUID with its hyphens removed, 32 hex characters.
            param.id = uuid.toString().replaceAll("-", "");
            param.contact = false;
        } catch (Throwable t) {
            return;
        }

        try {
            result = classifySms.localClassify(param);
            if (result != null) {
                //show log
                Logger2.logInfo("MS-SDK",
                        JSON.toJSONString(result));

                // 正常或出错的短信继续检查其中的网址
                if (result.type != SmsType.NORMAL
                        && result.type != SmsType.ERROR) {
                    List ret = SdkUtils.buildLocalReport(
                            applicationContext, result,param);
                    // Short senders have their location requested first; otherwise the report is
                    // sent with "0,0,0,0" as the location.
                    if (isShortSenderNumber(param.number)) {
                        // 判断是否是短信号码
                        // 获取当前位置
                        LocationProvider locationProvider = SecurityManager
                                .getLocationProvider();
                        if (locationProvider == null) {
                            SdkUtils.sendReport(applicationContext, "0,0,0,0",
                                    ret, null);
                            return;
                        }
                        locationProvider
                                .requestLocationUpdates(
                                        applicationContext,
                                        new SmsLocalLocationCallback(
                                                this,
                                                applicationContext,
                                                ret));
                    } else {
                        SdkUtils.sendReport(applicationContext, "0,0,0,0",
                                ret, null);
                    }
                    return;
                }
            }
        } catch (ClassifyException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            return;
        }

        // Reached after a wrapped exception, or after a normal or error result.
        if (result == null) {
            return;
        }
        try {
            String url = result.getExtraInfoValue("url");
            if (url == null || url.isEmpty()) {
                return;
            }
            // 同步上报
            List ret = SdkUtils.buildUrlReport(
                    applicationContext, url,param);
            // Same location rule as the local report, but the list goes in the fourth argument.
            if (isShortSenderNumber(param.number)) {
                // 判断是否是短信号码
                // 获取当前位置
                LocationProvider locationProvider = SecurityManager
                        .getLocationProvider();
                if (locationProvider == null) {
                    SdkUtils.sendReport(applicationContext, "0,0,0,0",
                            null, ret);
                    return;
                }
                locationProvider
                        .requestLocationUpdates(applicationContext,
                                new SmsCloudLocationCallback(this,
                                        applicationContext, ret));
            } else {
                SdkUtils.sendReport(applicationContext, "0,0,0,0", null,
                        ret);
            }
        } catch (Throwable t) {
        }
    }
}
