package com.alipay.mobile.socialwidget.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the provider stands alone, without the app's boot
public class ShareSdkProviderTest {

    @Test
    public void otherAppsReadTheShareSdkVersionFromTheManifestsProvider() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.alipay.sharesdk/sdk_version"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(20150630, cursor.getInt(cursor.getColumnIndex("version")));
        assertNull(RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.alipay.sharesdk/other"), null, null, null, null));
    }
}
