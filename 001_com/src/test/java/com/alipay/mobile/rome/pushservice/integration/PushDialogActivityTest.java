package com.alipay.mobile.rome.pushservice.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push notice in a dialog: confirm opens it as a notification click would; the other button
 * only closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDialogActivityTest {

    private PushDialogActivity open() {
        Thread.currentThread().setName("main"); // as on Android: the monitor knows the UI thread by its name
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDialogActivity.class);
        intent.putExtra("push_show_title", "Payment");
        intent.putExtra("push_key", "k1");
        intent.putExtra("push_data", "{\"type\":\"home\"}");
        return Robolectric.buildActivity(PushDialogActivity.class, intent).setup().get();
    }

    private static ViewGroup content(PushDialogActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void confirmHandsTheNoticeOnAsAClick() {
        PushDialogActivity activity = open();
        content(activity).getChildAt(2).performClick();
        Intent click = shadowOf(activity).getNextStartedService();
        assertEquals(PushDistributerService.class.getName(), click.getComponent().getClassName());
        assertEquals("alipay.pushservice.action.CLICKk1", click.getAction());
        assertEquals("{\"type\":\"home\"}", click.getStringExtra("push_data"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelOnlyCloses() {
        PushDialogActivity activity = open();
        content(activity).getChildAt(3).performClick();
        assertNull(shadowOf(activity).getNextStartedService());
        assertTrue(activity.isFinishing());
    }
}
