/*
 * Stands in for the device-id SDK's device record: the device's id.
 */
package com.ta.utdid2.device;

public class Device {

    private final String utdid;

    Device(String utdid) {
        this.utdid = utdid;
    }

    public String getUtdid() {
        return utdid;
    }
}
