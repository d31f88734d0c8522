package com.ali.money.shield.mssdk.cloud;

import android.content.Context;

import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.Logger2;

import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class MtopProvider {

    private static final String TAG = "MS-SDK";

    /**
     * Set true only after a full successful setup, so a failed attempt is retried on the next
     * call.
     */
    private static Boolean initialized = false;

    public static Mtop getMtop(Context context) {
        // Double-checked locking avoids taking the lock after setup. The field is not volatile, so
        // only the inner check under the lock decides whether setup runs.
        if (initialized == false) {
            synchronized (MtopProvider.class) {
                if (initialized == false) {
                    try {
                        // The app key indices must be set before the Mtop instance is first
                        // created. The defaults 3 and 1 apply when no stored value exists.
                        MtopSetting.setAppKeyIndex(KGB.getInt2(context, "onlineIndex", 3),
                                KGB.getInt2(context, "dailyIndex", 1));
                        Mtop mtop = Mtop.instance(context);
                        MtopSDK.checkMtopSDKInit();
                        mtop.switchEnvMode(KGB.envMode);
                        initialized = true;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Logger2.logError(TAG, "mtop init exception!!! " + e.getMessage());
                    }
                }
            }
        }
        // Returned even when setup failed, so callers may receive an instance that is not
        // configured for the environment mode.
        return Mtop.instance(context);
    }
}
