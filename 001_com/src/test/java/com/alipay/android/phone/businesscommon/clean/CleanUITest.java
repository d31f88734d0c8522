package com.alipay.android.phone.businesscommon.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app started by id alone, without the client's boot
public class CleanUITest {

    @Test
    public void theScanShowsTheSpaceChart() throws Exception {
        Thread.currentThread().setName("main");
        Application app = ServiceFixture.bootedApp();
        AlipayApplication agent = new AlipayApplication(app, null);
        DescriptionManager.getInstance().add(new com.alipay.mobile.framework.service.MetaInfo(), getClass().getClassLoader());
        DescriptionManager.getInstance().add(new MetaInfo(), MetaInfo.class.getClassLoader());
        agent.getMicroApplicationContext().startApp(null, "20000775", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        CleanUI activity = Robolectric.buildActivity(CleanUI.class, started).setup().get();

        View space = activity.findViewById(R.id.space_rl);
        for (int i = 0; i < 100 && space.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, space.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.remainder_space)).getText().length() > 0);
        assertTrue(activity.findViewById(R.id.scan_alipay_btn).isEnabled());
    }
}
