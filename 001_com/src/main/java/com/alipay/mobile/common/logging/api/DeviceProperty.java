package com.alipay.mobile.common.logging.api;

/**
 * The device's maker ROM.
 */
public interface DeviceProperty {

    String getRomVersion();

    boolean isXiaomiDevice();

    boolean isSamsungDevice();

    boolean isMeizuDevice();
}
