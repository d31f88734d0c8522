package com.alipay.mobile.framework.service.ext.phonecashier;

import android.content.Context;

import com.alipay.mobile.framework.service.ext.ExternalService;

import org.json.JSONObject;

/**
 * Payments confirmed on a wearable device: requests to the cash desk server and device operations.
 */
public abstract class PhoneCashierWearDeviceService extends ExternalService {

    public abstract void requestData(String externalInfo, String session, SecDataModel secData, boolean needUaInfo,
                                     WearDeviceCallback callback);

    public abstract void wearDeviceOperate(Context context, WearDeviceType deviceType, JSONObject op, WearDeviceCallback callback);
}
