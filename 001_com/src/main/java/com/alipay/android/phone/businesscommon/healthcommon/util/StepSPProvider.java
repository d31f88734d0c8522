package com.alipay.android.phone.businesscommon.healthcommon.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The step process's private preferences ("NewPedoMeter_private") for the other processes: call()
 * methods get_string, put_string, get_boolean, put_boolean and destroy_all, with "key", "value" and
 * "default_value" in the extras (MultiProcessSpUtils is the caller).
 */
public class StepSPProvider extends ContentProvider {
    static final String SP_PRIVATE = "NewPedoMeter_private";
    /** The step records kept before in the shared "NewPedoMeter" file. */
    private static final String[] MIGRATED_KEYS = {"stepRecord", "firstStep", "step_not_keep_reg"};

    /**
     * Moves the step records an older version kept in the shared "NewPedoMeter" file into the private
     * file, once.
     */
    public static void migrateSp(Context context) {
        SharedPreferences target = context.getSharedPreferences(SP_PRIVATE, 0);
        if (target.getBoolean("sp_migrated", false)) {
            return;
        }
        SharedPreferences source = context.getSharedPreferences("NewPedoMeter", 4);
        SharedPreferences.Editor targetEditor = target.edit();
        SharedPreferences.Editor sourceEditor = source.edit();
        for (String key : MIGRATED_KEYS) {
            Object value = source.getAll().get(key);
            if (value != null && !target.contains(key)) {
                if (value instanceof Boolean) {
                    targetEditor.putBoolean(key, (Boolean) value);
                } else {
                    targetEditor.putString(key, String.valueOf(value));
                }
            }
            sourceEditor.remove(key);
        }
        targetEditor.putBoolean("sp_migrated", true).commit();
        sourceEditor.commit();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SharedPreferences sp = getContext().getSharedPreferences(SP_PRIVATE, 0);
        Bundle result = new Bundle();
        if ("destroy_all".equals(method)) {
            result.putBoolean("value", sp.edit().clear().commit());
            return result;
        }
        if (extras == null) {
            return null;
        }
        String key = extras.getString("key");
        if ("get_string".equals(method)) {
            result.putString("value", sp.getString(key, extras.getString("default_value")));
        } else if ("put_string".equals(method)) {
            result.putBoolean("value", sp.edit().putString(key, extras.getString("value")).commit());
        } else if ("get_boolean".equals(method)) {
            result.putBoolean("value", sp.getBoolean(key, extras.getBoolean("default_value")));
        } else if ("put_boolean".equals(method)) {
            result.putBoolean("value", sp.edit().putBoolean(key, extras.getBoolean("value")).commit());
        } else {
            return null;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
