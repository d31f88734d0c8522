/*
 * Read-only content provider that answers one URI, sdk_version under authority
 * com.alipay.sharesdk, with a cursor of one row and one column named version holding a fixed
 * integer; insert, delete and update ignore their input and report that nothing changed.
 */
package com.alipay.mobile.socialwidget.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ShareSdkProvider extends ContentProvider {

	private static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 is the only registered match; any other URI yields NO_MATCH, so getType and query
		// fall to their default branch and return null.
		uriMatcher.addURI("com.alipay.sharesdk", "sdk_version", 1);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/alipay.sdk.version";
			default:
				return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (uriMatcher.match(uri)) {
			case 1:
				MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
				cursor.addRow(new Object[]{20150630});
				return cursor;
			default:
				return null;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
