package com.alipay.pushsdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.AliPushInterface;
import com.alipay.pushsdk.deliver.PushDelayMsgIntentService;
import com.alipay.pushsdk.util.PushPreferences;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.Callable;

import standin.PushServerStandIn;

/**
 * Push as the app starts it: AliPushInterface.init -> AppInfoRecvIntentService -> START_PUSHSERVICE
 * -> NotificationService, whose link to the push server (stand-in) registers, answers heartbeats,
 * and turns a pushed message into a SHOW_NOTIFICATION intent and an acknowledgement.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private ServiceController<NotificationService> push;

    @After
    public void tearDown() {
        if (push != null) {
            push.destroy();
        }
        PushPreferences.getInstance(RuntimeEnvironment.getApplication()).putString3("CONNECT_SERVER_INFO", "");
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    public static Intent nextStarted(Application app, String action) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private static void awaitAcks(final PushServerStandIn server, final String key, final int count) throws Exception {
        await(count + " acknowledgements", new Callable<Boolean>() {
            public Boolean call() {
                int n = 0;
                for (JsonObject ack : server.acks()) {
                    if (key.equals(ack.get("k").getAsString())) {
                        n++;
                    }
                }
                return n >= count;
            }
        });
    }

    @Test
    public void startedPushRegistersHeartbeatsAndHandsPushedMessagesOn() throws Exception {
        final PushServerStandIn server = PushServerStandIn.startShared();
        final int registered = server.registrations().size();
        final Application app = RuntimeEnvironment.getApplication();
        PushPreferences.getInstance(app).putString3("CONNECT_SERVER_LIST", "");
        PushPreferences.getInstance(app).putString3("CONNECT_SERVER_INFO", "");

        AliPushInterface.init(app);
        Intent appInfo;
        do {
            appInfo = shadowOf(app).getNextStartedService();
        } while (!AppInfoRecvIntentService.class.getName().equals(appInfo.getComponent().getClassName()));
        Robolectric.buildService(AppInfoRecvIntentService.class).create().get().onHandleIntent(appInfo);
        Intent start = nextStarted(app, app.getPackageName() + ".push.action.START_PUSHSERVICE");
        assertNotNull(start);

        push = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        await("registration", new Callable<Boolean>() {
            public Boolean call() {
                return server.registrations().size() > registered && PushManager.getInstance(app).accountRegistered;
            }
        });
        JsonObject registration = server.registrations().get(server.registrations().size() - 1);
        assertEquals("alipayclient", registration.get("appId").getAsString());
        assertEquals("0", registration.get("trigger").getAsString());

        final int heartbeats = server.heartbeats();
        server.heartbeat();
        await("heartbeat answer", new Callable<Boolean>() {
            public Boolean call() {
                return server.heartbeats() > heartbeats;
            }
        });

        final int answered = server.heartbeats();
        PushManager.getInstance(app).resumeConnection();
        await("client heartbeat", new Callable<Boolean>() {
            public Boolean call() {
                return server.heartbeats() > answered;
            }
        });

        JsonObject message = new JsonObject();
        message.addProperty("k", "msg-" + System.nanoTime());
        message.addProperty("title", "Payment");
        message.addProperty("content", "You received 1.00");
        final String key = message.get("k").getAsString();
        server.publish(null, message);
        awaitAcks(server, key, 1);
        Intent show = nextStarted(app, app.getPackageName() + ".push.action.SHOW_NOTIFICATION");
        assertNotNull(show);
        assertEquals(app.getPackageName(), show.getPackage());
        assertEquals("Payment", show.getStringExtra("push_show_title"));
        assertEquals("You received 1.00", show.getStringExtra("push_show_text"));
        assertEquals(key, show.getStringExtra("push_msg_key"));

        // the same message again is acknowledged but not shown twice
        server.publish(null, message);
        awaitAcks(server, key, 2);
        assertTrue(nextStarted(app, app.getPackageName() + ".push.action.SHOW_NOTIFICATION") == null);

        // the server's config: its server list is kept for the next connects
        JsonObject config = new JsonObject();
        config.addProperty("keepLiveTime", 240);
        config.addProperty("serverList", "127.0.0.1:7101,127.0.0.1:7102");
        server.config(config);
        await("server list", new Callable<Boolean>() {
            public Boolean call() {
                return "127.0.0.1:7101,127.0.0.1:7102".equals(PushPreferences.getInstance(app).getString3("CONNECT_SERVER_LIST"));
            }
        });
        PushPreferences.getInstance(app).putString3("CONNECT_SERVER_LIST", "");

        // the server's reconnect command: the link is opened and registered again
        final int before = server.registrations().size();
        server.reconnect(1);
        await("registration after reconnect", new Callable<Boolean>() {
            public Boolean call() {
                return server.registrations().size() > before && PushManager.getInstance(app).accountRegistered;
            }
        });

        // a message to be shown later is kept with an alarm and shown when the alarm fires
        JsonObject later = new JsonObject();
        later.addProperty("k", "later-" + System.nanoTime());
        later.addProperty("title", "Reminder");
        later.addProperty("showOffset", 20000);
        later.addProperty("showTimeout", 600000);
        final String laterKey = later.get("k").getAsString();
        server.publish(null, later);
        awaitAcks(server, laterKey, 1);
        assertTrue(nextStarted(app, app.getPackageName() + ".push.action.SHOW_NOTIFICATION") == null);
        Intent alarm = null;
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(scheduled.operation).getSavedIntent();
            if (laterKey.equals(fired.getStringExtra("perMsgId"))) {
                alarm = fired;
            }
        }
        assertNotNull(alarm);
        assertEquals(PushDelayMsgIntentService.class.getName(), alarm.getComponent().getClassName());
        Robolectric.buildService(PushDelayMsgIntentService.class, alarm).create().startCommand(0, 1);
        await("delayed notice", new Callable<Boolean>() {
            Intent shown;

            public Boolean call() {
                if (shown == null) {
                    shown = nextStarted(app, app.getPackageName() + ".push.action.SHOW_NOTIFICATION");
                }
                return shown != null && "Reminder".equals(shown.getStringExtra("push_show_title"));
            }
        });
    }
}
