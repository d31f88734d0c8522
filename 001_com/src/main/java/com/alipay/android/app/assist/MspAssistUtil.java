/*
 * Static helpers for the phone cashier: the application context from LauncherApplicationAgent, the
 * device apdid from the security SDK's token result, and a preload step that warms up request
 * decoration, the message subject and first-create initialization.
 */
package com.alipay.android.app.assist;

import android.content.Context;

import com.alipay.android.app.MspInitAssistService;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.logic.decorator.RpcRequestDecorator;
import com.alipay.android.app.trans.config.RequestConfig;
import com.alipay.android.app.util.LogUtils;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class MspAssistUtil {

    public static Context getAppContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    /**
     * 获取设备的apdid
     */
    public static String getApdid(Context context) {
        // The apdid is logged and returned as read, so it may be null; a null token result would
        // throw here.
        String apdid = APSecuritySdk.getInstance(context).getTokenResult().apdid;
        LogUtils.record(4, "phonecashier", "MspAssistUtil.getApdid", "apdid:"+apdid);
        return apdid;
    }

    /**
     * 预加载支付相关组件，异常时静默忽略
     */
    public static void preLoadPay() {
        // 预初始化信道请求；
        try {
            RpcRequestDecorator decorator = new RpcRequestDecorator();
            // A throwaway config of empty strings and zeros; the decorated result is dropped, only
            // the call's side effects matter.
            decorator.decorate(new RequestConfig("", "", 0, true), "", 0);
            MsgSubject.getInstance();// 初始化消息订阅服务
            LogUtils.record(1, "phonecashier", "MspAssistUtil.preLoad", "preLoad pay");
            MspInitAssistService.initFirstCreate(LauncherApplicationAgent.getInstance().getBaseContext());
        } catch (Exception e) {
            // Only Exception is caught: steps after the failing one are skipped without logging,
            // and Errors still propagate.
            return ;
        }
    }
}
