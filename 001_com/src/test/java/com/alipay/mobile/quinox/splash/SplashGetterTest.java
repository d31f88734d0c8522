package com.alipay.mobile.quinox.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The welcome page's ad choice from AdSpace.db (written by the splash bundle's receiver). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the choice needs no framework
public class SplashGetterTest {

    @Test
    public void highestPriorityAdInItsWindowIsShownUntilItsDailyLimit() {
        Activity welcome = Robolectric.buildActivity(Activity.class).create().get();
        File path = welcome.getDatabasePath("AdSpace.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE spaceinfo_db (objectId TEXT, widgetId TEXT, hrefUrl TEXT, priority INTEGER, hoverTime INTEGER,"
                + " showTimesEveryday INTEGER, showTimesAfter INTEGER, gmtStart INTEGER, gmtEnd INTEGER)");
        long now = System.currentTimeMillis();
        String insert = "INSERT INTO spaceinfo_db VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        db.execSQL(insert, new Object[] {"expired", "w0", "http://ads/old.png", 9, 2000, 0, 0, now - 172800000L, now - 86400000L});
        db.execSQL(insert, new Object[] {"low", "w1", "http://ads/low.png", 1, 1000, 0, 0, now - 3600000L, now + 3600000L});
        db.execSQL(insert, new Object[] {"top", "w2", "http://ads/top.png", 5, 2500, 1, 0, now - 3600000L, now + 3600000L});
        db.close();
        welcome.getSharedPreferences(SplashGetter.DB_SP_TAG, 0).edit().putBoolean(SplashGetter.DB_SP_EXIST_KEY, true).commit();

        SplashGetter getter = new SplashGetter(welcome);
        Splasher first = getter.getSplasher();
        assertEquals("top", first.getSpaceObjectInfo().objectId);
        assertEquals(2500, getter.getHoverTime());
        assertTrue(getter.getPath(first).endsWith("/welcome/w2_top.png"));
        // shown once today: its daily limit leaves the other ad
        assertEquals("low", new SplashGetter(welcome).getSplasher().getSpaceObjectInfo().objectId);
    }
}
