package com.alipay.mobile.rome.pushservice.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.mobile.rome.pushservice.PushFixture;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.contact.NextOperationCallback;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.framework.service.ext.security.impl.LoginState;
import com.alipay.mobile.personalbase.model.SocialPushInfo;
import com.alipay.mobile.personalbase.service.SocialSdkContactService;
import com.alipay.mobile.rome.pushservice.integration.cache.NoticeDao;
import com.alipay.mobile.rome.pushservice.integration.cache.SubMsgDao;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A message the push process hands over (SHOW_NOTIFICATION) becomes a notice; clicking it goes to
 * PushDistributerService, which opens the message's target.
 */
@RunWith(RobolectricTestRunner.class)
public class RecvMsgIntentServiceTest {

    @Test
    public void handedOverMessageIsShownAndItsClickOpensTheTarget() {
        PushFixture.agent();
        Application app = RuntimeEnvironment.getApplication();
        Intent show = new Intent(app.getPackageName() + ".push.action.SHOW_NOTIFICATION");
        show.putExtra("push_show_title", "Payment");
        show.putExtra("push_show_text", "You received 1.00");
        show.putExtra("push_msg_key", "k1");
        show.putExtra("push_msg_data", "{\"type\":\"browser\",\"params\":{\"url\":\"example.com/bill\"}}");
        Robolectric.buildService(RecvMsgIntentService.class).create().get().onHandleIntent(show);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Payment", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You received 1.00", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent click = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(PushDistributerService.class.getName(), click.getComponent().getClassName());
        Robolectric.buildService(PushDistributerService.class).create().get().onHandleIntent(click);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/bill", opened.getDataString());
    }

    private static Intent merged(Application app, String key) {
        JsonObject data = new JsonObject();
        data.addProperty("mTitle", "Bills");
        data.addProperty("mTxt", "2 new bills");
        JsonObject merge = new JsonObject();
        merge.addProperty("mTid", "77");
        merge.addProperty("data", data.toString());
        JsonObject ext = new JsonObject();
        ext.addProperty("flag", "4");
        ext.addProperty("merge", merge.toString());
        return new Intent(app.getPackageName() + ".push.action.SHOW_NOTIFICATION").putExtra("push_show_title", "Bill")
                .putExtra("push_msg_key", key).putExtra("push_show_badge", "1").putExtra("push_show_ext", ext.toString());
    }

    @Test
    public void messagesOfOneTemplateMergeIntoOneNoticeWithTheBadgeAndItsDeleteCleansTheCache() {
        PushFixture.agent();
        Application app = RuntimeEnvironment.getApplication();
        RecvMsgIntentService service = Robolectric.buildService(RecvMsgIntentService.class).create().get();
        service.onHandleIntent(merged(app, "m1"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        service.onHandleIntent(merged(app, "m2"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notice = shadowOf(manager).getNotification(77);
        assertEquals("Bills", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 new bills", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, notice.number);
        assertEquals(2, app.getSharedPreferences("shortcut_badge", Context.MODE_PRIVATE).getInt("badge_count", 0));

        Robolectric.buildService(PushDistributerService.class).create().get()
                .onHandleIntent(shadowOf(notice.deleteIntent).getSavedIntent());
        assertTrue(NoticeDao.getInstance().queryMsgByMergeId("77").isEmpty());
    }

    /** The social SDK (a bundle not in this source): every sender's notices may be shown. */
    public static class SocialSdk extends SocialSdkContactService {
        public SocialPushInfo queryPushInfoForSocial(String socialType, String socialId) {
            return new SocialPushInfo();
        }

        public void removeRecentListExternal(List<Bundle> items) {
        }

        public void updateRecentListExternal(List<Bundle> items) {
        }

        public void selectSingleRecentAccount(Bundle params, NextOperationCallback callback) {
        }

        public void selectSingleAccount(Bundle params, NextOperationCallback callback) {
        }

        public void selectSingleMobileRecord(Bundle params, NextOperationCallback callback) {
        }

        protected void onCreate(Bundle params) {
        }

        protected void onDestroy(Bundle params) {
        }
    }

    private static Intent bizNotice(Application app, String key, String chat) {
        JsonObject data = new JsonObject();
        data.addProperty("bBTitle", "Chats");
        data.addProperty("bBTxt", "$1 messages in $0 chats");
        JsonObject biz = new JsonObject();
        biz.addProperty("bBId", "social");
        biz.addProperty("bSBId", chat);
        biz.addProperty("bMB", true);
        biz.addProperty("data", data.toString());
        JsonObject ext = new JsonObject();
        ext.addProperty("flag", "8");
        ext.addProperty("biz", biz.toString());
        return new Intent(app.getPackageName() + ".push.action.SHOW_NOTIFICATION").putExtra("push_show_title", chat)
                .putExtra("push_show_text", "hello").putExtra("push_msg_key", key).putExtra("push_show_ext", ext.toString());
    }

    @Test
    public void bizNoticesOfTheSignedInUserMergeByBizAndTheirClickClearsThem() {
        BaseMetaInfo socialSdk = new BaseMetaInfo();
        ServiceDescription social = new ServiceDescription();
        social.setInterfaceClass(SocialSdkContactService.class.getName());
        social.setClassName(SocialSdk.class.getName());
        socialSdk.addService(social);
        PushFixture.agent(socialSdk);
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUserId("2088001");
        LoginState.get(app).loggedIn(user, "token");
        RecvMsgIntentService service = Robolectric.buildService(RecvMsgIntentService.class).create().get();
        service.onHandleIntent(bizNotice(app, "s1", "chat1"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        service.onHandleIntent(bizNotice(app, "s2", "chat2"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notice = shadowOf(manager).getNotification("social".hashCode());
        assertEquals("Chats", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 messages in 2 chats", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Robolectric.buildService(PushDistributerService.class).create().get()
                .onHandleIntent(shadowOf(notice.contentIntent).getSavedIntent());
        assertTrue(SubMsgDao.getInstance().getSubBizIdsByBizId("social", "2088001").isEmpty());
    }

    @Test
    public void richNoticeShowsItsPictureBig() {
        PushFixture.agent();
        Application app = RuntimeEnvironment.getApplication();
        JsonObject data = new JsonObject();
        data.addProperty("rPic", "appicon_push");
        JsonObject rich = new JsonObject();
        rich.addProperty("rTid", "0");
        rich.addProperty("data", data.toString());
        JsonObject ext = new JsonObject();
        ext.addProperty("flag", "1");
        ext.addProperty("rich", rich.toString());
        Robolectric.buildService(RecvMsgIntentService.class).create().get().onHandleIntent(
                new Intent(app.getPackageName() + ".push.action.SHOW_NOTIFICATION").putExtra("push_show_title", "Offer")
                        .putExtra("push_msg_key", "r1").putExtra("push_show_ext", ext.toString()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(notice.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Offer", notice.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
    }

    @Test
    public void syncPushMessageBroadcastRemovesTheShownBoxMessage() {
        PushFixture.agent();
        Application app = RuntimeEnvironment.getApplication();
        Intent show = new Intent(app.getPackageName() + ".push.action.SHOW_NOTIFICATION");
        show.putExtra("push_show_title", "Bill");
        show.putExtra("push_show_text", "Your bill is ready");
        show.putExtra("push_msg_key", "k9");
        show.putExtra("push_t_msg_id", "t9");
        RecvMsgIntentService service = Robolectric.buildService(RecvMsgIntentService.class).create().get();
        service.onHandleIntent(show);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());

        ArrayList<String> ids = new ArrayList<String>();
        ids.add("t9");
        app.sendBroadcast(new Intent("com.eg.android.AlipayGphone.push.action.SYNC_PUSH_MESSAGE")
                .putExtra("op_type", "removeBoxMsg").putStringArrayListExtra("tMsgId", ids));
        shadowOf(Looper.getMainLooper()).idle();
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(RecvMsgIntentService.class.getName(), sync.getComponent().getClassName());
        service.onHandleIntent(sync);
        assertEquals(0, shadowOf(manager).size());
    }
}
