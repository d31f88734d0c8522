/*
 * Mutable per-unit record: active flag, weighted lag sum, accumulated active milliseconds, and the
 * elapsedRealtime mark of the last fold.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

public class UnitIdController {
    String unitId;
    public boolean active = false;
    long lagScore = 0;
    public long totalTime = 0;
    public long lastActiveTime = 0;

    public UnitIdController(String id) {
        this.unitId = id;
    }
}
