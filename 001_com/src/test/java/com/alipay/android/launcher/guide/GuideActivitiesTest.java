package com.alipay.android.launcher.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.alipay.android.tablauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivitiesTest {

    @Test
    public void theBillGuideOpensTheBillAndLeaves() {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        BillGuideActivity guide = Robolectric.buildActivity(BillGuideActivity.class).setup().get();

        guide.findViewById(R.id.enter_bill).performClick();

        assertTrue(guide.isFinishing());
    }

    @Test
    public void theRedPacketGuideIgnoresBackAndLeavesByItsButtons() {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        HbGuideActivity guide = Robolectric.buildActivity(HbGuideActivity.class).setup().get();

        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(guide.isFinishing());

        guide.findViewById(R.id.hb_btn_skip).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theRedPacketGuideDrawsItsFrameViewOnceItHasASize() {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        HbGuideActivity guide = Robolectric.buildActivity(HbGuideActivity.class).setup().get();
        AniView frames = (AniView) guide.findViewById(R.id.hb_img_frame);

        // a layout pass gives the view its size, the next measure reads it, then the view is drawn
        frames.layout(0, 0, 320, 240);
        frames.requestLayout();
        frames.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        frames.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
    }
}
