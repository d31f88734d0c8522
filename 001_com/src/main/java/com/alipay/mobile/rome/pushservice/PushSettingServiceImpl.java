package com.alipay.mobile.rome.pushservice;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.AliPushAppInfo;
import com.alipay.pushsdk.util.PushPreferences;

/**
 * Push on/off ("true"/"false"): read from the push settings (null until set once); a change is
 * sent to the push service, which stores it and stops acknowledging and showing when off.
 */
public class PushSettingServiceImpl extends PushSettingService {

    private Context context() {
        return getMicroApplicationContext().getApplicationContext();
    }

    @Override
    public String getPushState() {
        return PushPreferences.getInstance(context()).getString3("setting_notify_state");
    }

    @Override
    public void setPushState(String state) {
        AliPushAppInfo info = new AliPushAppInfo();
        info.setState(state);
        Intent intent = new Intent();
        intent.setClassName(context(), "com.alipay.pushsdk.push.AppInfoRecvIntentService");
        intent.putExtra("appinfo_parcelable", info);
        context().startService(intent);
    }
}
