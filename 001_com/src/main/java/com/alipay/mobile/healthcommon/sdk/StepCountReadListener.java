/*
 * Sums the count column of a step-count read result and stores the total on the SamsungPedometer,
 * then calls cancelPendingRead. The result's descriptor is copied into a
 * BulkCursorToCursorAdaptor, which is iterated and then closed on both normal and exceptional
 * exit.
 */
package com.alipay.mobile.healthcommon.sdk;

import android.database.Cursor;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.samsung.android.sdk.internal.database.BulkCursorDescriptor;
import com.samsung.android.sdk.internal.database.BulkCursorToCursorAdaptor;

final class StepCountReadListener implements HealthResultHolder.ResultListener {
    final SamsungPedometer pedometer;

    StepCountReadListener(SamsungPedometer pedometer) {
        this.pedometer = pedometer;
    }

    @Override
    public final void onResult(HealthResultHolder.BaseResult baseResult) {
        HealthDataResolver.ReadResult readResult = (HealthDataResolver.ReadResult) baseResult;
        Cursor cursor = null;
        // Running total; it stays 0 when the result has no descriptor or no rows.
        int i = 0;
        try {
            // Without a descriptor the cursor stays null, and the stored count becomes 0.
            if (readResult.a != null) {
                BulkCursorToCursorAdaptor bulkCursorToCursorAdaptor = new BulkCursorToCursorAdaptor();
                BulkCursorDescriptor bulkCursorDescriptor = readResult.a;
                bulkCursorToCursorAdaptor.a = bulkCursorDescriptor.a;
                bulkCursorToCursorAdaptor.b = bulkCursorDescriptor.b;
                bulkCursorToCursorAdaptor.c = bulkCursorDescriptor.c;
                bulkCursorToCursorAdaptor.d = bulkCursorDescriptor.d;
                if (bulkCursorDescriptor.e != null) {
                    // The window is attached only when the descriptor carries one.
                    bulkCursorToCursorAdaptor.setWindow(bulkCursorDescriptor.e);
                }
                readResult.b = true;
                cursor = bulkCursorToCursorAdaptor;
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The column index is looked up by name on each row. Example: rows with count
                    // 120 and 300 give i = 420.
                    i += cursor.getInt(cursor.getColumnIndex("count"));
                }
            }
        } catch (Throwable th) {
            // The cursor is closed before rethrowing, and stepCount and cancelPendingRead are
            // skipped on this path.
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        // The total is written before cancelPendingRead and before the log line, which reads it
        // back.
        this.pedometer.stepCount = i;
        this.pedometer.cancelPendingRead();
        LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#HealthResultHolder ResultListener onResult : " + this.pedometer.stepCount);
    }
}
