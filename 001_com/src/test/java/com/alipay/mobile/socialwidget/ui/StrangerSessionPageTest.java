package com.alipay.mobile.socialwidget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.socialcommonsdk.bizdata.SocialDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class StrangerSessionPageTest {

    private static void store(SQLiteDatabase db, String userId, int stranger, int unread, long time) {
        ContentValues values = new ContentValues();
        values.put("_id", "1_" + userId);
        values.put("itemType", 1);
        values.put("itemId", userId);
        values.put("displayName", "user " + userId);
        values.put("lastCreateTime", time);
        values.put("unread", unread);
        values.put("isStranger", stranger);
        db.insert("recent_session", null, values);
    }

    @Test
    public void onlyStrangersAreListedAndTheRowMenuMarksReadAndDeletes() throws Exception {
        ChatFixture.signedIn("2088000000000341", "social5@example.com", new com.alipay.mobile.personalbase.MetaInfo(),
                new com.alipay.mobile.socialwidget.MetaInfo());
        SQLiteDatabase db = new SocialDbHelper(RuntimeEnvironment.getApplication(), "2088000000000341").getWritableDatabase();
        store(db, "2088000000000342", 1, 3, 3000L);
        store(db, "2088000000000343", 1, 0, 2000L);
        store(db, "2088000000000344", 0, 0, 1000L);

        final StrangerSessionPage_ page = Robolectric.buildActivity(StrangerSessionPage_.class).setup().get();
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return page.adapter != null && page.adapter.getCount() == 2;
        }));

        new StrangerSessionMenuCallback(page, "1_2088000000000342", "2088000000000342").onItemClick(1);
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            Cursor row = (Cursor) page.adapter.getItem(0);
            return row.getInt(row.getColumnIndex("unread")) == 0;
        }));
        new StrangerSessionMenuCallback(page, "1_2088000000000343", "2088000000000343").onItemClick(4);
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return page.adapter.getCount() == 1;
        }));
        Cursor left = (Cursor) page.adapter.getItem(0);
        assertEquals("2088000000000342", left.getString(left.getColumnIndex("itemId")));
    }
}
