package com.alipay.mobile.socialwidget.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.commonui.widget.APListView;
import com.alipay.mobile.socialwidget.R;
import com.alipay.mobile.socialwidget.adapter.RecentSessionCursorAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class RecentSessionListTest {

    private static final String[] COLUMNS = {"_id", "itemType", "itemId", "icon", "displayName", "lastBizMemo",
            "memoParseType", "lastSenderName", "lastSide", "bizRemind", "lastCreateTime", "unread", "notDisturb", "top",
            "sendingState", "voiceNotReadState", "atMe", "draft", "redPointStyle", "isCurrentUserQuit", "isStranger"};

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheirTitleMemoAndState() throws Exception {
        ChatFixture.signedIn("2088000000000311", "social2@example.com");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // a discussion box with a remind, a group whose draft wins over its memo, a friend being sent to
        cursor.addRow(new Object[]{"3_3", 3, "3", null, "ignored", "new topic", 0, "Tom", 0, "[notice]", 3000L, 4, 0, 0,
                0, 0, null, null, null, 0, 0});
        cursor.addRow(new Object[]{"2_g1", 2, "g1", null, "Team", "lunch?", 0, null, 1, null, 2000L, 0, 0, 1,
                0, 0, null, "on my way", null, 0, 0});
        cursor.addRow(new Object[]{"1_2088", 1, "2088", null, "Alice", "hi", 0, null, 1, null, 1000L, 0, 0, 0,
                1, 0, null, null, null, 0, 0});
        APListView list = new APListView(activity);
        RecentSessionCursorAdapter adapter = new RecentSessionCursorAdapter(activity, cursor, null);
        list.setAdapter(adapter);

        View discussion = adapter.getView(0, null, list);
        assertEquals(activity.getString(R.string.discussion_room), text(discussion, R.id.item_name));
        assertEquals("Tom: [notice]new topic", text(discussion, R.id.item_memo));
        View group = adapter.getView(1, null, list);
        assertEquals("Team", text(group, R.id.item_name));
        assertEquals("on my way", text(group, R.id.item_memo));
        assertEquals("[" + activity.getString(R.string.draft) + "]", text(group, R.id.at_me));
        View friend = adapter.getView(2, null, list);
        assertEquals(activity.getString(R.string.msg_sending), text(friend, R.id.item_date));
        assertEquals(View.VISIBLE, friend.findViewById(R.id.sending_icon).getVisibility());
        cursor.close();
    }
}
