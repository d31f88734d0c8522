/*
 * Stands in for the device health SDK's cursor descriptor (the SDK is not served): the rows of a read as the service
 * hands them over: a the remote cursor, b the column names, c whether every move is reported, d the row count, e
 * the window holding the rows.
 */
package com.samsung.android.sdk.internal.database;

import android.database.CursorWindow;

public final class BulkCursorDescriptor {
    public Object a;
    public String[] b;
    public boolean c;
    public int d;
    public CursorWindow e;
}
