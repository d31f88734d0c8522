package com.alipay.android.launcher.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alipay.android.tablauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartGuideTest {

    @Test
    public void aFirstInstallShowsTheGuidePagesOnceAndEnterRecordsThatItWasSeen() {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        Application app = RuntimeEnvironment.getApplication();
        GuideManager guideManager = GuideManager.getInstance();

        int type = guideManager.isStartGuide(app);
        assertEquals(0, type);
        guideManager.startGuide(app, type, "t1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StartGuideActivity.class.getName(), intent.getComponent().getClassName());

        StartGuideActivity guide = Robolectric.buildActivity(StartGuideActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.start_guide_viewpage);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.enterAlipayButton).performClick();

        assertTrue(guide.isFinishing());
        assertEquals(912, shadowOf(guide).getResultCode());
        assertFalse(app.getSharedPreferences("main_showGuide", 0).getBoolean("isShowGuide", true));
        assertEquals(2, guideManager.isStartGuide(app));
    }

    @Test
    public void enterStillLeavesTheGuideAfterTheActivityIsRecreated() {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        Application app = RuntimeEnvironment.getApplication();
        GuideManager.getInstance().startGuide(app, 0, "t2");
        Intent intent = shadowOf(app).getNextStartedActivity();

        ActivityController<StartGuideActivity> controller = Robolectric.buildActivity(StartGuideActivity.class, intent).setup();
        ((ViewPager) controller.get().findViewById(R.id.start_guide_viewpage)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate(); // e.g. a rotation on the last page: the pages come back from the saved state
        StartGuideActivity guide = controller.get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.start_guide_viewpage);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.enterAlipayButton).performClick();

        assertTrue(guide.isFinishing());
        assertEquals(912, shadowOf(guide).getResultCode());
    }
}
