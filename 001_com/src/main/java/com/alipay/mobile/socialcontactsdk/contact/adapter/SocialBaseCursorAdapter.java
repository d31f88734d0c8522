package com.alipay.mobile.socialcontactsdk.contact.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/**
 * Base of the social lists' cursor adapters: a CursorAdapter whose cursor (mCursor) the subclasses
 * read, replaced through swapCursor / changeCursor.
 */
public abstract class SocialBaseCursorAdapter extends CursorAdapter {

    public SocialBaseCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }
}
