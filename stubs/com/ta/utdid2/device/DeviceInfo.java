/*
 * Stands in for the device-id SDK's device lookup: the device record with the stored id.
 */
package com.ta.utdid2.device;

import android.content.Context;

public class DeviceInfo {

    public static Device getDevice(Context context) {
        if (context == null) {
            return null;
        }
        String utdid = UTUtdid.instance(context).getValue();
        return utdid == null ? null : new Device(utdid);
    }
}
