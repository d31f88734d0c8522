package com.alipay.android.phone.businesscommon.widget.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.commonui.widget.APRadioTableView;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app started by id alone, without the client's boot
public class NotificationSettingActivityTest {

    @Test
    public void theSwitchShowsAndTakesAwayThePaymentShortcut() throws Exception {
        Thread.currentThread().setName("main");
        Application app = RuntimeEnvironment.getApplication();
        // what the config server delivers for devices that may show the shortcut
        app.getSharedPreferences("config_service", Context.MODE_PRIVATE).edit()
                .putString("android_widget_show", "{\"enable\":\"true\"}").commit();
        AlipayApplication agent = new AlipayApplication(app, null);
        DescriptionManager.getInstance().add(new com.alipay.mobile.framework.service.MetaInfo(), getClass().getClassLoader());
        DescriptionManager.getInstance().add(new MetaInfo(), MetaInfo.class.getClassLoader());
        agent.getMicroApplicationContext().startApp(null, "20000780", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class, started).setup().get();

        APRadioTableView toggle = (APRadioTableView) activity.findViewById(R.id.notification_switch);
        assertTrue(toggle.getmToggleButton().isEnabled());
        toggle.getmToggleButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("notification_flag", Context.MODE_PRIVATE).getBoolean("on", false));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(ServiceFixture.await(() -> shadowOf(notifications).getNotification(102102102) != null));

        toggle.getmToggleButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.getSharedPreferences("notification_flag", Context.MODE_PRIVATE).getBoolean("on", true));
        assertNull(shadowOf(notifications).getNotification(102102102));
    }
}
