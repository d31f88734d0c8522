/*
 * Stands in for the device health SDK's connection error (the SDK is not served): the error code of a failed
 * connection to the health service and whether the user can resolve it.
 */
package com.samsung.android.sdk.healthdata;

import android.content.pm.PackageManager;

public class HealthConnectionErrorResult {
    public PackageManager a;
    public final int b;
    public final boolean c;

    public HealthConnectionErrorResult(int errorCode, boolean resolvable) {
        b = errorCode;
        c = resolvable;
    }

    /** Whether the error carries a resolution state (every code but 0, unknown). */
    public boolean a() {
        return b != 0;
    }
}
