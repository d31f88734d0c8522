/*
 * Base for tables with a name in mTableName, plus SecurityUtil encryption and decryption around
 * column text. The encrypt and decrypt helpers fall back to the input text when the call throws,
 * while encryptWithExceptionThrowed lets the exception reach the caller.
 */
package com.alipay.mobile.pubsvc.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.publicplatform.common.datasource.SecurityUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public  abstract class PubSvcTable {
    public String mTableName ;

    public PubSvcTable(){
        mTableName = "";
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Null and empty input come back unchanged; on any exception the input comes back as well, so
     * callers may get undecrypted text.
     */
    protected String decrypt(String xml) {
        if(xml == null || xml.equals(""))
            return xml;
        try {
            return SecurityUtil.decrypt(xml);
        } catch(Exception e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }
        return xml;
    }

    /**
     * "if exists" keeps this from failing when the table was never created; other SQL errors are
     * only logged.
     */
    protected void dropTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL((new StringBuilder("drop table if exists ")).append(mTableName).toString());

        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }
    }

    /**
     * Null and empty strings are not encrypted, and a failing SecurityUtil call falls back to
     * storing the plain input.
     */
    protected String encrypt(String s) {
        String str = s;
        if(s != null) {
            str = s;
            if(!s.equals("")) {
                try {
                    str = SecurityUtil.encrypt(s);
                } catch(Exception exception) {
                    LoggerFactory.getTraceLogger().error("StackTrace", exception);
                    str = s;

                }
            }
        }
        return str;
    }

    /**
     * Unlike encrypt, null or empty input becomes "" and SecurityUtil exceptions reach the caller.
     */
    protected String encryptWithExceptionThrowed(String xml) {
        if(TextUtils.isEmpty(xml))
            return "";
        else
            return SecurityUtil.encrypt(xml);
    }
}
