package com.alipay.mobile.socialwidget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.socialcommonsdk.bizdata.SocialDbHelper;
import com.alipay.mobile.socialwidget.R;
import com.alipay.mobilechat.biz.group.rpc.request.pb.ExitReq;
import com.alipay.mobilechat.biz.group.rpc.response.pb.CommonResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class DiscussionSessionPageTest {

    private static void store(SQLiteDatabase db, String groupId, String name, long time) {
        ContentValues values = new ContentValues();
        values.put("_id", "30_" + groupId);
        values.put("itemType", 30);
        values.put("itemId", groupId);
        values.put("displayName", name);
        values.put("lastBizMemo", "hi");
        values.put("lastCreateTime", time);
        db.insert("discussion_recent_session", null, values);
        values = new ContentValues();
        values.put("discussionId", groupId);
        values.put("content", "hi");
        db.insert("discussion_messages", null, values);
    }

    @Test
    public void discussionsAreListedAndQuittingOneLeavesItOnTheServerAndHere() throws Exception {
        ChatFixture.signedIn("2088000000000331", "social4@example.com", new com.alipay.mobile.personalbase.MetaInfo(),
                new com.alipay.mobile.socialwidget.MetaInfo());
        StandInServers.start().gateway.registerPb("alipay.mobilechat.disgroup.exit", ExitReq.class, req -> {
            CommonResult result = new CommonResult();
            result.success = "g1".equals(req.groupId);
            result.resultDesc = result.success ? "ok" : "not a member";
            return result;
        });
        SQLiteDatabase db = new SocialDbHelper(RuntimeEnvironment.getApplication(), "2088000000000331").getWritableDatabase();
        store(db, "g1", "Team", 2000L);
        store(db, "g2", "Family", 1000L);

        final DiscussionSessionPage_ page = Robolectric.buildActivity(DiscussionSessionPage_.class).setup().get();
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return page.adapter != null && page.adapter.getCount() == 2;
        }));
        View first = page.adapter.getView(0, null, page.listView);
        assertEquals("Team", ((TextView) first.findViewById(R.id.item_name)).getText().toString());

        // Quit from the row menu: the server is asked; only a confirmed exit removes the session and its messages.
        DiscussionSessionPage.exitDiscussion(page, "g2");
        new DiscussionMenuClickListener(page, "g1").onItemClick(0);
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return page.adapter.getCount() == 1;
        }));
        // the exit task deletes the messages after the session whose removal refreshes the list
        assertTrue(ServiceFixture.await(() -> DatabaseUtils.queryNumEntries(db, "discussion_messages", "discussionId = ?", new String[]{"g1"}) == 0));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "discussion_messages", "discussionId = ?", new String[]{"g2"}));
    }
}
