package com.alipay.mobile.socialwidget.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.MatrixCursor;
import android.os.Bundle;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.socialwidget.MetaInfo;
import com.alipay.mobile.socialwidget.adapter.RecentSessionCursorAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class SocialRecentListViewTest {

    private static final String[] COLUMNS = {"_id", "itemType", "itemId", "icon", "uri", "displayName", "lastBizMemo",
            "memoParseType", "lastSenderName", "lastSide", "bizRemind", "lastCreateTime", "unread", "notDisturb", "top",
            "sendingState", "voiceNotReadState", "atMe", "draft", "redPointStyle", "isCurrentUserQuit", "isStranger"};

    private static Object[] row(int itemType, String itemId) {
        return new Object[]{itemType + "_" + itemId, itemType, itemId, null, null, "box", "memo", 0, null, 0, null,
                1000L, 4, 0, 0, 0, 0, null, null, null, 0, 0};
    }

    @Test
    public void tappingABoxRowOpensItsList() throws Exception {
        MicroApplicationContext framework = ChatFixture.signedIn("2088000000000351", "social6@example.com", new MetaInfo());
        Bundle params = new Bundle();
        params.putString("actionType", "sessionList");
        framework.startApp(null, "20000252", params);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialRecentListView view = new SocialRecentListView(activity);
        view.activity = activity;
        view.applicationContext = (ActivityApplication) framework.findAppById("20000252");
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        cursor.addRow(row(3, "3"));
        cursor.addRow(row(-1, "-1"));
        cursor.addRow(row(6, "6"));
        view.setAdapter(new RecentSessionCursorAdapter(activity, cursor, null));

        view.onItemClick(view, null, 0, 0);
        assertEquals(DiscussionSessionPage_.class.getName(), nextStarted());
        // the unread count logged for the tap is half the stored one
        assertEquals(2, view.unreadCount);
        view.onItemClick(view, null, 1, 0);
        assertEquals(StrangerSessionPage_.class.getName(), nextStarted());
        view.onItemClick(view, null, 2, 0);
        assertEquals(PrivateMsgSessionPage_.class.getName(), nextStarted());
        cursor.close();
    }

    private static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
