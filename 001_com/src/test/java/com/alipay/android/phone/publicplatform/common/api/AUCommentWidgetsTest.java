package com.alipay.android.phone.publicplatform.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alipay.mobile.publicsvc.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a widget of the part, tested without the app's boot
public class AUCommentWidgetsTest {

    @Test
    public void emotionsAreTypedAndDeletedWholeAndSendHandsOverTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AUCommentWidgets widgets = new AUCommentWidgets(activity);
        widgets.setActivity(activity);
        final List<String> sent = new ArrayList<String>();
        widgets.setSendCommentCallback(sent::add);
        EditText edit = widgets.findViewById(R.id.feed_detail_comment_edit);
        View submit = widgets.findViewById(R.id.feed_detail_comment_submit);
        FrameLayout panel = widgets.findViewById(R.id.feed_detail_comment_emotion_container);

        widgets.findViewById(R.id.feed_detail_comment_emotion).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        edit.append("hi");
        edit.setSelection(2);
        LinearLayout emotions = (LinearLayout) panel.getChildAt(0);
        emotions.getChildAt(0).performClick();
        assertEquals("hi[smile]", edit.getText().toString());
        emotions.getChildAt(emotions.getChildCount() - 1).performClick();
        assertEquals("hi", edit.getText().toString());
        assertTrue(submit.isEnabled());

        submit.performClick();
        assertEquals("hi", sent.get(0));
        assertEquals("", edit.getText().toString());
        assertFalse(submit.isEnabled());
    }
}
