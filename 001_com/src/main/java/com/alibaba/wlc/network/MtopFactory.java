/*
 * Performs the one-time global MTOP setup from a WlcConfig and returns the context's Mtop
 * instance. A static flag, checked both before and after taking a lock, makes later calls skip
 * setup and only return the instance.
 */
package com.alibaba.wlc.network;

import android.content.Context;

import com.alibaba.wlc.core.exception.WlcException;
import com.alibaba.wlc.core.config.WlcConfig;

import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class MtopFactory {

    private static Boolean initialized = false;

    protected static Mtop initMtop(WlcConfig config, Context context) {
        if (!initialized) {
            synchronized (initialized) {
                if (!initialized) {
                    if (config == null) {
                        throw new WlcException("WlcConfig must be set.");
                    }

                    MtopSetting.setAppKeyIndex(config.getOnlineAppKeyIndex(), config.getDailyAppKeyIndex());
                    // 获得实例后，设置相关的环境。
                    Mtop mtop = Mtop.instance(context);
                    try {
                        // Waits one second before asking the SDK to confirm it is initialised; an
                        // interrupt during the wait becomes a WlcException.
                        Thread.sleep(1000);
                        MtopSDK.checkMtopSDKInit();
                    } catch (InterruptedException e) {
                        throw new WlcException(e);
                    }
                    mtop.switchEnvMode(config.getEnvMode());

                    // Set only after every step succeeds, so an exception leaves the flag false
                    // and the next call repeats setup.
                    initialized = true;
                }
            }
        }

        return Mtop.instance(context);
    }

}
