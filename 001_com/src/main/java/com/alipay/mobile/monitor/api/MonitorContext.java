package com.alipay.mobile.monitor.api;

import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;

/**
 * The monitor of this process, as its clients see it: traffic and power notes, wake-ups and the
 * device's whitelist states.
 */
public interface MonitorContext {

    void autoWakeupReceiver();

    boolean notePowerConsume(BatteryModel model);

    void noteTraficConsume(DataflowModel model);

    int autoStartWhitelistStatus();

    int keepAliveWhitelistStatus();
}
