package com.alipay.mobile.framework.service.ext.security.impl;

import android.os.Bundle;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.framework.service.ext.security.DeviceService;
import com.alipay.mobile.framework.service.ext.security.domain.MspDeviceInfoBean;

/**
 * The DeviceService: this device's ids from the app's DeviceInfo. No cash-desk terminal id or
 * client key has been issued to it, so those stay null.
 */
public class DeviceServiceImpl extends DeviceService {

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    @Override
    public MspDeviceInfoBean queryCertification() {
        DeviceInfo info = DeviceInfo.getInstance(getMicroApplicationContext().getApplicationContext());
        MspDeviceInfoBean bean = new MspDeviceInfoBean();
        bean.setImei(info.getImei());
        bean.setImsi(info.getImsi());
        bean.setVimei(info.getDefImei());
        bean.setVimsi(info.getImsi());
        return bean;
    }
}
