package com.alipay.mobile.rome.pushservice.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alipay.mobile.rome.pushservice.PushFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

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
