package com.alipay.android.phone.businesscommon.healthcommon.util;

import android.content.Context;
import android.content.Intent;

/**
 * 计步器：register 启动计步服务（服务启动时注册计步传感器），unRegister 停止计步服务
 */
public class PedoMeter {
    static final String STEP_SERVICE = "com.alipay.mobile.healthcommon.stepcounter.APExtStepService";
    private static PedoMeter sInstance;
    private final Context mContext;

    private PedoMeter(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PedoMeter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PedoMeter(context);
        }
        return sInstance;
    }

    public void register() {
        mContext.startService(new Intent().setClassName(mContext, STEP_SERVICE));
    }

    public void unRegister() {
        mContext.stopService(new Intent().setClassName(mContext, STEP_SERVICE));
    }
}
