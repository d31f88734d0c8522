package com.alipay.mobile.socialcommonsdk.bizdata.contact.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alipay.mobile.framework.service.ext.contact.ContactAccount;
import com.alipay.mobile.socialcommonsdk.bizdata.SocialDbHelper;

/**
 * The accounts known to the social lists (table ali_account), the signed-in owner among them.
 */
public class AliAccountDaoOp {

    private final SocialDbHelper dbHelper;

    public AliAccountDaoOp(SocialDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** The stored account with this user id, or null. */
    public ContactAccount getAccountById(String userId) {
        Cursor c = dbHelper.getReadableDatabase().query("ali_account", null, "userId = ?", new String[]{userId}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ContactAccount account = new ContactAccount();
            account.userId = c.getString(c.getColumnIndex("userId"));
            account.account = c.getString(c.getColumnIndex("account"));
            account.name = c.getString(c.getColumnIndex("name"));
            account.nickName = c.getString(c.getColumnIndex("nickName"));
            account.remarkName = c.getString(c.getColumnIndex("remarkName"));
            account.headImageUrl = c.getString(c.getColumnIndex("headImageUrl"));
            return account;
        } finally {
            c.close();
        }
    }

    /** Stores the owner's avatar and nick on the owner's row, adding the row when missing. */
    public void updateOwnerStatus(String userId, String avatar, String nick) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("headImageUrl", avatar);
        values.put("nickName", nick);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.update("ali_account", values, "userId = ?", new String[]{userId}) == 0) {
            db.insert("ali_account", null, values);
        }
    }
}
