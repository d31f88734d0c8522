package com.alipay.mobile.base.notification.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The notification-bar widget, shown after sign-in when the user switched it on and the server allows it, gone at sign-out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the widget runs on the framework alone, without the app's boot
public class NotificationStarterTest {

    @Test
    public void signInShowsTheWidgetAndSignOutRemovesIt() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework();
        Application app = RuntimeEnvironment.getApplication();
        ServiceFixture.servers().config.put("android_widget_show", "{\"enable\":\"true\"}");
        ConfigService config = framework.findServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> config.getConfig("android_widget_show") != null));
        app.getSharedPreferences("notification_flag", 0).edit().putBoolean("on", true).commit();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.alipay.security.login").putExtra("userId", "2088000000000001"));
        assertTrue(ServiceFixture.await(() -> shadowOf(notifications).getNotification(102102102) != null));

        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.alipay.security.logout"));
        assertTrue(ServiceFixture.await(() -> shadowOf(notifications).getNotification(102102102) == null));
    }
}
