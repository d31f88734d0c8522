package com.alipay.android.phone.businesscommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.phone.businesscommon.fontsize.FontSizeSettingActivity;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.commonui.widget.FontSizeSlider;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.textsize.TextSizeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class DQMTimingTest {

    @After
    public void tearDown() {
        LoggerFactory.setMonitorLogger(null);
    }

    @Test
    public void aFontSizeChangeIsTimedUntilTheHomeScreenReports() {
        final List<Performance> records = new ArrayList<Performance>();
        final MonitorLogger real = LoggerFactory.getMonitorLogger();
        LoggerFactory.setMonitorLogger((MonitorLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MonitorLogger.class}, (proxy, method, args) -> {
                    if (method.getName().equals("performance")) {
                        records.add((Performance) args[1]);
                    }
                    return method.invoke(real, args);
                }));
        Application app = ServiceFixture.bootedApp();
        AlipayApplication agent = new AlipayApplication(app, null);
        DescriptionManager.getInstance().add(new com.alipay.mobile.framework.service.MetaInfo(), getClass().getClassLoader());
        TextSizeService textSize = agent.getMicroApplicationContext().getExtServiceByInterface(TextSizeService.class.getName());
        FontSizeSettingActivity activity = Robolectric.buildActivity(FontSizeSettingActivity.class).setup().get();
        ((FontSizeSlider) activity.findViewById(R.id.slider)).setGearPos(textSize.getSizeGear() == 3 ? 2 : 3);
        activity.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.mobile.LAUNCHER_STATUS_CHANGED"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.mobile.LAUNCHER_STATUS_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();

        Performance dqm = null;
        int count = 0;
        for (Performance p : records) {
            if ("DQM_SDK".equals(p.getSubType())) {
                dqm = p;
                count++;
            }
        }
        assertNotNull(dqm);
        assertEquals(1, count); // one timing per change: the receiver leaves after the first report
        assertEquals("DQM_SDK_FONTSIZE", dqm.getParam1());
        assertEquals("TIME", dqm.getParam2());
    }
}
