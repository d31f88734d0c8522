package com.alipay.mobile.framework.service.ext.security;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.framework.service.ext.security.domain.MspDeviceInfoBean;

/**
 * This device's certificate with the cash desk.
 */
public abstract class DeviceService extends ExternalService {

    public abstract MspDeviceInfoBean queryCertification();
}
