/*
 * Stands in for the device health SDK's initialiser (the SDK is not served): records that the SDK was initialised.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataService {
    public static boolean a;

    public static void a(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        a = true;
    }
}
