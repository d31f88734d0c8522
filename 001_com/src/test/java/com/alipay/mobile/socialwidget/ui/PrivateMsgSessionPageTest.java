package com.alipay.mobile.socialwidget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.mpass.badge.ui.BadgeView;
import com.alipay.mobile.socialcommonsdk.bizdata.SocialDbHelper;
import com.alipay.mobile.socialwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class PrivateMsgSessionPageTest {

    private static void store(SQLiteDatabase db, String userId, String name, String memo, long time, int unread) {
        ContentValues values = new ContentValues();
        values.put("_id", "7_" + userId);
        values.put("itemType", 7);
        values.put("itemId", userId);
        values.put("displayName", name);
        values.put("lastBizMemo", memo);
        values.put("lastCreateTime", time);
        values.put("unread", unread);
        db.insert("discussion_recent_session", null, values);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void storedPrivateSessionsAreListedNewestFirstAndMarkAllReadClearsTheBadges() throws Exception {
        String user = "2088000000000301";
        ChatFixture.signedIn(user, "social1@example.com", new com.alipay.mobile.personalbase.MetaInfo(),
                ImageServiceFixture.meta());
        SQLiteDatabase db = new SocialDbHelper(RuntimeEnvironment.getApplication(), user).getWritableDatabase();
        store(db, "2088000000000302", "Alice", "see you", 1000L, 4);
        store(db, "2088000000000303", "Bob", "hello", 2000L, 0);

        final PrivateMsgSessionPage_ page = Robolectric.buildActivity(PrivateMsgSessionPage_.class).setup().get();
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return page.adapter != null && page.adapter.getCount() == 2;
        }));
        View first = page.adapter.getView(0, null, page.listView);
        View second = page.adapter.getView(1, null, page.listView);
        assertEquals("Bob", text(first, R.id.item_name));
        assertEquals("hello", text(first, R.id.item_memo));
        assertEquals("Alice", text(second, R.id.item_name));
        assertEquals(2, ((BadgeView) second.findViewById(R.id.red_dot_alert)).getMsgCount());

        // The title menu's "mark all read": the stored sessions change and the list follows.
        page.markAllRead();
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            View row = page.adapter.getView(1, null, page.listView);
            return ((BadgeView) row.findViewById(R.id.red_dot_alert)).getMsgCount() == 0;
        }));
    }
}
