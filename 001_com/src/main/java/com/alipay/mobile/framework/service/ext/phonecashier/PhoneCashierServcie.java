package com.alipay.mobile.framework.service.ext.phonecashier;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The cash desk: pays the order the order string describes and tells the callback the end.
 */
public abstract class PhoneCashierServcie extends ExternalService {

    public abstract void boot(String orderInfo, PhoneCashierCallback callback);
}
