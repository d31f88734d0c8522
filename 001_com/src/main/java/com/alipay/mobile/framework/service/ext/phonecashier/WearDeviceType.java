package com.alipay.mobile.framework.service.ext.phonecashier;

/**
 * The wearable or biometric device a payment is confirmed on.
 */
public enum WearDeviceType {
    bracelet,
    watch,
    finger
}
