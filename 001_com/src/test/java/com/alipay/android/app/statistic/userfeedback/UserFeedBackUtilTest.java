package com.alipay.android.app.statistic.userfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class UserFeedBackUtilTest {

    /** The media store with one new screenshot. */
    public static class Images extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "Screenshot_20261212.png", "/sdcard/Pictures/Screenshots/Screenshot_20261212.png", 1 });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void screenshotOffersFeedbackOnceIn15Seconds() {
        GlobalContext.getInstance().a(RuntimeEnvironment.getApplication(), MspConfig.k());
        Robolectric.setupContentProvider(Images.class, "media");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserFeedBackUtil.getInstance().registerObserver(activity);

        Uri shot = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42");
        activity.getContentResolver().notifyChange(shot, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Screenshot taken. Send feedback about the cash desk?", shadowOf(dialog).getMessage().toString());

        activity.getContentResolver().notifyChange(shot, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        String tag = feedback.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(tag.startsWith("#收银台反馈#{{fb_cashier_a|") && tag.endsWith("|null}}"));
        UserFeedBackUtil.getInstance().unregisterObserver(activity);
    }
}
