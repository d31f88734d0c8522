package com.alipay.mobile.monitor.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.interceptor.ClickInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class TrackTouchDelegateTest {
    private static final List<String> clicks = new ArrayList<String>();
    private static boolean veto;
    private static final ClickInterceptor interceptor = new ClickInterceptor() {
        @Override
        public boolean onClick(View view) {
            clicks.add("interceptor");
            return veto;
        }

        @Override
        public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }
    };
    private Button button;

    @Before
    public void setUp() {
        LoggerFactory.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        button = new Button(activity);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("page listener");
            }
        });
        page.addView(button);
        activity.setContentView(page);
        clicks.clear();
        veto = false;
        TrackIntegrator.getInstance().getClickInterceptorManager().addInterceptor(interceptor);
        // the page comes on screen; its clickable views are tracked half a second later
        TrackIntegrator.getInstance().enterView(page, "page" + System.nanoTime(), "20000001", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void tap() {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.performClick();
    }

    @Test
    public void aTrackedClickPassesTheInterceptorsThenReachesThePage() {
        assertTrue(button.getTouchDelegate() instanceof TrackTouchDelegate);
        tap();
        assertEquals("[interceptor, page listener]", clicks.toString());
        // the page's own listener is back in place after the click
        clicks.clear();
        button.setTouchDelegate(null);
        button.performClick();
        assertEquals("[page listener]", clicks.toString());
    }

    @Test
    public void anInterceptorCanVetoTheClick() {
        veto = true;
        tap();
        assertEquals("[interceptor]", clicks.toString());
    }
}
