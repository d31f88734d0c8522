/*
 * Reads every row of the spaceinfo_db table in the app's AdSpace.db database and maps each row
 * into a SpaceObjectInfoModel by column name. Columns absent from the table are skipped, leaving
 * that field at the model's default. Integer flags become booleans when above 0. The cursor and
 * database are closed on every path that opens them, and on any error the rows mapped so far are
 * still returned.
 */
package com.alipay.mobile.quinox.splash;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alipay.mobile.splash.SpaceObjectInfoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashSqlDbHelper {
    /**
     * File name resolved under the app's database directory by getDatabasePath.
     */
    public static final String WELCOME_DATABASE_NAME = "AdSpace.db";
    public static final String WELCOME_TABLE_NAME = "spaceinfo_db";

    /**
     * A null context gives null; every other outcome gives a list, possibly empty, in the order
     * the query returns rows.
     */
    public List<SpaceObjectInfoModel> findSpaceObjectInfoBySql(Context context) {
        SpaceObjectInfoModel sObjectInfoModel;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        List<SpaceObjectInfoModel> list = new ArrayList();
        if (context == null) {
            return null;
        }
        try {
            File databasePath = context.getDatabasePath(WELCOME_DATABASE_NAME);
            // openOrCreateDatabase creates an empty file when none exists; the query on the then
            // missing table throws, and the catch returns the empty list.
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // All-null arguments select every column of every row with no filter or ordering.
            cursor = sqLiteDatabase.query(WELCOME_TABLE_NAME, null, null, null, null, null, null);
            // moveToFirst is false for an empty result, which leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A fresh model per row. Each column is looked up by name, and an index of -1
                    // means the column does not exist, so that field is left unset instead of
                    // failing.
                    sObjectInfoModel = new SpaceObjectInfoModel();
                    int objectIdIndex = cursor.getColumnIndex("objectId");
                    if (objectIdIndex != -1) {
                        sObjectInfoModel.objectId = cursor.getString(objectIdIndex);
                    }
                    int contentTypeIndex = cursor.getColumnIndex("contentType");
                    if (contentTypeIndex != -1) {
                        sObjectInfoModel.contentType = cursor.getString(contentTypeIndex);
                    }
                    int hoverTimeIndex = cursor.getColumnIndex("hoverTime");
                    if (hoverTimeIndex != -1) {
                        sObjectInfoModel.hoverTime = cursor.getInt(hoverTimeIndex);
                    }
                    int showTimesEverydayIndex = cursor.getColumnIndex("showTimesEveryday");
                    if (showTimesEverydayIndex != -1) {
                        sObjectInfoModel.showTimesEveryday = cursor.getInt(showTimesEverydayIndex);
                    }
                    int showTimesAfterIndex = cursor.getColumnIndex("showTimesAfter");
                    if (showTimesAfterIndex != -1) {
                        sObjectInfoModel.showTimesAfter = cursor.getInt(showTimesAfterIndex);
                    }
                    int widgetIdIndex = cursor.getColumnIndex("widgetId");
                    if (widgetIdIndex != -1) {
                        sObjectInfoModel.widgetId = cursor.getString(widgetIdIndex);
                    }
                    int resVersionIndex = cursor.getColumnIndex("resVersion");
                    if (resVersionIndex != -1) {
                        sObjectInfoModel.resVersion = cursor.getString(resVersionIndex);
                    }
                    int isPreloadIndex = cursor.getColumnIndex("preload");
                    if (isPreloadIndex != -1) {
                        // Stored as an integer: 1 or 5 give true, while 0 or a negative value give
                        // false.
                        int isPreload = cursor.getInt(isPreloadIndex);
                        boolean preload = false;
                        if (isPreload > 0) {
                            preload = true;
                        }
                        sObjectInfoModel.preload = preload;
                    }
                    int contentIndex = cursor.getColumnIndex("content");
                    if (contentIndex != -1) {
                        sObjectInfoModel.content = cursor.getString(contentIndex);
                    }
                    int hrefUrlIndex = cursor.getColumnIndex("hrefUrl");
                    if (hrefUrlIndex != -1) {
                        sObjectInfoModel.hrefUrl = cursor.getString(hrefUrlIndex);
                    }
                    int actionUrlIndex = cursor.getColumnIndex("actionUrl");
                    if (actionUrlIndex != -1) {
                        sObjectInfoModel.actionUrl = cursor.getString(actionUrlIndex);
                    }
                    int gmtStartIndex = cursor.getColumnIndex("gmtStart");
                    if (gmtStartIndex != -1) {
                        // gmtStart and gmtEnd are read as longs, the epoch-millisecond form
                        // SplashGetter compares with the current time.
                        sObjectInfoModel.gmtStart = cursor.getLong(gmtStartIndex);
                    }
                    int gmtEndIndex = cursor.getColumnIndex("gmtEnd");
                    if (gmtEndIndex != -1) {
                        sObjectInfoModel.gmtEnd = cursor.getLong(gmtEndIndex);
                    }
                    int fgColorIndex = cursor.getColumnIndex("fgColor");
                    if (fgColorIndex != -1) {
                        sObjectInfoModel.fgColor = cursor.getString(fgColorIndex);
                    }
                    int bgColorIndex = cursor.getColumnIndex("bgColor");
                    if (bgColorIndex != -1) {
                        sObjectInfoModel.bgColor = cursor.getString(bgColorIndex);
                    }
                    int textColorIndex = cursor.getColumnIndex("textColor");
                    if (textColorIndex != -1) {
                        sObjectInfoModel.textColor = cursor.getString(textColorIndex);
                    }
                    int widgetColorIndex = cursor.getColumnIndex("widgetColor");
                    if (widgetColorIndex != -1) {
                        sObjectInfoModel.widgetColor = cursor.getString(widgetColorIndex);
                    }
                    int priorityIndex = cursor.getColumnIndex("priority");
                    if (priorityIndex != -1) {
                        // Used by SplashGetter to pick among entries that are still valid.
                        sObjectInfoModel.priority = cursor.getInt(priorityIndex);
                    }
                    int isRealTimeReportIndex = cursor.getColumnIndex("realTimeReport");
                    if (isRealTimeReportIndex != -1) {
                        int isRealTimeReport = cursor.getInt(isRealTimeReportIndex);
                        boolean realTimeReport = false;
                        if (isRealTimeReport > 0) {
                            realTimeReport = true;
                        }
                        sObjectInfoModel.realTimeReport = realTimeReport;
                    }
                    int md5Index = cursor.getColumnIndex("md5");
                    if (md5Index != -1) {
                        sObjectInfoModel.md5 = cursor.getString(md5Index);
                    }
                    int userIdIndex = cursor.getColumnIndex("userId");
                    if (userIdIndex != -1) {
                        sObjectInfoModel.userId = cursor.getString(userIdIndex);
                    }
                    int mrpRuleIdIndex = cursor.getColumnIndex("mrpRuleId");
                    if (mrpRuleIdIndex != -1) {
                        sObjectInfoModel.mrpRuleId = cursor.getString(mrpRuleIdIndex);
                    }
                    // Added only after every column is read, so a row that fails midway is not
                    // included.
                    list.add(sObjectInfoModel);
                } while (cursor.moveToNext());
            }
            // Closing both here and in the catch releases the cursor and database on success and
            // on failure alike.
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            return list;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            return list;
        }
    }
}
