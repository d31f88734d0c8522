package com.alipay.mobile.quinox.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The system share target: what another app shares goes on to the client's share page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the share target needs no framework
public class ShareDispenseActivityTest {

    private static Intent share(Intent intent) {
        Thread.currentThread().setName("main");
        ShareDispenseActivity activity = Robolectric.buildActivity(ShareDispenseActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void sharedTextGoesToTheSharePage() {
        Intent forwarded = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello"));
        assertEquals("alipays://platformapi/startapp?appId=20000670&actionType=localAndroidShare", forwarded.getDataString());
        assertEquals("hello", forwarded.getStringExtra("shareText"));
    }

    @Test
    public void filesOfTheClientItselfAreNotShared() {
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.png");
        assertNull(share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own))));
        Uri outside = Uri.parse("file:///sdcard/DCIM/photo.png");
        assertEquals(outside.toString(), share(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, outside)).getStringExtra("imageUri"));
    }
}
