/*
 * Runnable that fills DeviceInfo.utdid from UTDevice, raising fetchingUtdid during the call and
 * afterwards waking every thread waiting on utdidLock.
 */
package com.alipay.pushsdk.util;

import com.ta.utdid2.device.UTDevice;

final class DeviceIdFetcher implements Runnable {
    final DeviceInfo deviceInfo;

    DeviceIdFetcher(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public final void run() {
        this.deviceInfo.fetchingUtdid.set(true);
        this.deviceInfo.utdid = UTDevice.getUtdid(this.deviceInfo.context);
        // Cleared before the notify, so a waiter woken through utdidLock already sees
        // fetchingUtdid as false.
        this.deviceInfo.fetchingUtdid.set(false);
        synchronized(this.deviceInfo.utdidLock) {
            this.deviceInfo.utdidLock.notifyAll();
        }
    }
}
