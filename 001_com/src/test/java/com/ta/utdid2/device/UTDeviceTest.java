package com.ta.utdid2.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the device id needs only a context
public class UTDeviceTest {

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        Context context = RuntimeEnvironment.getApplication();
        String utdid = UTDevice.getUtdid(context);
        assertEquals(24, utdid.length());
        assertNotEquals("ffffffffffffffffffffffff", utdid);
        assertEquals(utdid, UTDevice.getUtdid(context));
        assertEquals(utdid, UTDevice.getUtdidForUpdate(context));
    }

    @Test
    public void withoutAContextTheIdIsThePlaceholder() {
        assertEquals("ffffffffffffffffffffffff", UTDevice.getUtdid(null));
    }

    @Test
    public void dataThatDoesNotDecryptUnpacksToNothing() {
        assertNull(new UTUtdidHelper2().dePackWithBase64("bm90IGVuY3J5cHRlZA=="));
    }
}
