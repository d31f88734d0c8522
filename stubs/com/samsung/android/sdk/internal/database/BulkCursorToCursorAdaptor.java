/*
 * Stands in for the device health SDK's cursor adaptor (the SDK is not served): a cursor over the window of a
 * descriptor's rows (fields as in BulkCursorDescriptor).
 */
package com.samsung.android.sdk.internal.database;

import android.database.AbstractWindowedCursor;

public final class BulkCursorToCursorAdaptor extends AbstractWindowedCursor {
    public Object a;
    public String[] b;
    public boolean c;
    public int d;

    @Override
    public int getCount() {
        return d;
    }

    @Override
    public String[] getColumnNames() {
        return b;
    }
}
