package com.alipay.android.phone.businesscommon.fontsize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.commonui.widget.FontSizeSlider;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.service.textsize.TextSizeService;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class FontSizeSettingActivityTest {

    @Test
    public void backSavesTheNewGearAndTellsTheTextWidgets() {
        Application app = ServiceFixture.bootedApp();
        AlipayApplication agent = new AlipayApplication(app, null);
        DescriptionManager.getInstance().add(new com.alipay.mobile.framework.service.MetaInfo(), getClass().getClassLoader());
        final AtomicInteger changes = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.incrementAndGet();
            }
        }, new IntentFilter("com.alipay.android.phone.businesscommon.CHANGE_TEXT_SIZE"));
        TextSizeService textSize = agent.getMicroApplicationContext().getExtServiceByInterface(TextSizeService.class.getName());
        int newGear = textSize.getSizeGear() == 3 ? 2 : 3;

        FontSizeSettingActivity activity = Robolectric.buildActivity(FontSizeSettingActivity.class).setup().get();
        ((FontSizeSlider) activity.findViewById(R.id.slider)).setGearPos(newGear);
        activity.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(newGear, textSize.getSizeGear());
        assertEquals(1, changes.get());
        assertTrue(activity.isFinishing());
    }
}
