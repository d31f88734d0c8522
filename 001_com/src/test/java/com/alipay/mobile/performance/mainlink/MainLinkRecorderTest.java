package com.alipay.mobile.performance.mainlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.monitor.track.TrackIntegrator;
import com.alipay.mobile.monitor.track.TrackTouchDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class MainLinkRecorderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
    }

    private String performanceLog() throws Exception {
        return ServiceFixture.writtenLog(app, LogCategory.CATEGORY_PERFORMANCE);
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void phasesAreTimedAndTheLinkReportedOnceInSixHours() throws Exception {
        String link = "LINK_TEST_" + System.nanoTime();
        MainLinkRecorder recorder = MainLinkRecorder.getInstance();
        recorder.startLinkRecordPhase(link, "PHASE_RENDER");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1500, recorder.endLinkRecordPhase(link, "PHASE_RENDER"));
        // an end without a start is not timed
        assertEquals(-1, recorder.endLinkRecordPhase(link, "PHASE_NEVER_STARTED"));
        recorder.commitLinkRecord(link);
        String log = performanceLog();
        assertEquals(log, 1, count(log, link));
        assertTrue(log, log.contains("MainLinkRecord"));

        // the same link again within six hours is not reported
        recorder.startLinkRecordPhase(link, "PHASE_RENDER");
        recorder.endLinkRecordPhase(link, "PHASE_RENDER");
        recorder.commitLinkRecord(link);
        assertEquals(1, count(performanceLog(), link));
    }

    @Test
    public void theEndOfAPageFinishPhaseTracksTheViewsThePageShowsByThen() {
        FrameLayout page = new FrameLayout(app);
        TrackIntegrator.getInstance().enterView(page, "SocialHome", "20000001", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the page's list arrives after it came on screen
        Button session = new Button(app);
        session.setOnClickListener(v -> { });
        page.addView(session);

        MainLinkRecorder recorder = MainLinkRecorder.getInstance();
        recorder.startLinkRecordPhase("LINK_BILL", "PHASE_SOCIAL_SESSION");
        recorder.endLinkRecordPhase("LINK_BILL", "PHASE_SOCIAL_SESSION"); // not that link's page phase
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(session.getTouchDelegate() instanceof TrackTouchDelegate);

        recorder.startLinkRecordPhase("LINK_SOCIAL", "PHASE_SOCIAL_SESSION");
        recorder.endLinkRecordPhase("LINK_SOCIAL", "PHASE_SOCIAL_SESSION");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(session.getTouchDelegate() instanceof TrackTouchDelegate);
    }
}
