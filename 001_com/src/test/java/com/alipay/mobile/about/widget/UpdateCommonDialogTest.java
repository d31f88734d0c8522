package com.alipay.mobile.about.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.accountauthbiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateCommonDialogTest {

    @Test
    public void aForcedUpgradeShowsOnlyTheConfirmButtonWhichRunsItsListenerAndCloses() {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<Integer>();
        UpdateCommonDialog dialog = new UpdateCommonDialog.Builder(activity)
                .setTitle(R.string.about_update_find_new_version)
                .setMessage("1. faster start")
                .setPositiveButton(R.string.about_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add(which);
                    }
                })
                .show();

        assertTrue(dialog.isShowing());
        assertEquals("New version found", ((TextView) dialog.findViewById(R.id.update_title_tv)).getText().toString());
        assertEquals("1. faster start", ((TextView) dialog.findViewById(R.id.update_msg_tv)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_cancel_tv).getVisibility());

        dialog.findViewById(R.id.update_confirm_tv).performClick();

        assertEquals(1, clicks.size());
        assertFalse(dialog.isShowing());
    }
}
