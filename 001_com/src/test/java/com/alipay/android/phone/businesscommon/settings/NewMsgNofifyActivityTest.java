package com.alipay.android.phone.businesscommon.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.commonui.widget.APRadioTableView;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.service.notify.NotifyBellService;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
