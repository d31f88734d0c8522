package com.alipay.android.phone.businesscommon.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.commonui.widget.APRadioTableView;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.notify.NotifyBellService;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app started by id alone, without the client's boot
public class NewMsgNofifyActivityTest {

    @Test
    public void theSoundSwitchChangesTheNotificationSound() {
        Thread.currentThread().setName("main");
        Application app = ServiceFixture.bootedApp();
        AlipayApplication agent = new AlipayApplication(app, null);
        DescriptionManager.getInstance().add(new com.alipay.mobile.framework.service.MetaInfo(), getClass().getClassLoader());
        DescriptionManager.getInstance().add(new MetaInfo(), MetaInfo.class.getClassLoader());
        NotifyBellService bell = agent.getMicroApplicationContext().findServiceByInterface(NotifyBellService.class.getName());
        boolean sound = bell.isOpenSound();
        agent.getMicroApplicationContext().startApp(null, "20000778", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        NewMsgNofifyActivity_ activity = Robolectric.buildActivity(NewMsgNofifyActivity_.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        APRadioTableView soundView = (APRadioTableView) activity.findViewById(R.id.sound);
        assertEquals(sound, soundView.getmToggleButton().isChecked());
        soundView.getmToggleButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!sound, bell.isOpenSound());
        assertEquals(!sound, soundView.getmToggleButton().isChecked());
    }

    @Test
    public void switchesComeFromTheServerAndABusinessSwitchGoesBackUp() throws Exception {
        Thread.currentThread().setName("main");
        Application app = ServiceFixture.bootedApp();
        new AlipayApplication(app, null); // the MetaInfo registers its network receiver on the agent's context
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        StandInServers servers = StandInServers.start();
        servers.gateway.register("alipay.pushcore.userSwitch.query", (type, body) ->
                "{\"success\":true,\"switchConfig\":{\"entries\":[{\"key\":\"FEEDS_NOTIFY\",\"value\":0}]}}"
                        .getBytes(StandardCharsets.UTF_8));
        final AtomicReference<String> update = new AtomicReference<String>();
        servers.gateway.register("alipay.pushcore.userSwitch.update", (type, body) -> {
            update.set(new String(body, StandardCharsets.UTF_8));
            return "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
        });
        NotifyBellService bell = framework.findServiceByInterface(NotifyBellService.class.getName());
        bell.setBusinessNotifyOpen(false);
        framework.startApp(null, "20000778", null);
        NewMsgNofifyActivity_ activity = Robolectric.buildActivity(NewMsgNofifyActivity_.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        final APRadioTableView feeds = (APRadioTableView) activity.findViewById(R.id.feeds_notify);
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !feeds.getmToggleButton().isChecked();
        }));
        assertFalse(PushSettingsManager.getInstance().getSetting(Constants.SWITCH_FEEDS_NOTIFY));

        ((APRadioTableView) activity.findViewById(R.id.accept_new_service_msg)).getmToggleButton().performClick();
        assertTrue(ServiceFixture.await(() -> update.get() != null));
        assertTrue(update.get(), update.get().matches("(?s).*BUSINESS_NOTIFY.*1.*"));
        assertTrue(bell.isBusinessNotifyOpen());
    }
}
