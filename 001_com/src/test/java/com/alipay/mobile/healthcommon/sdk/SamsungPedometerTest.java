package com.alipay.mobile.healthcommon.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SamsungPedometerTest {

    @Test
    public void stepWindowRules() {
        ShadowBuild.setManufacturer("samsung");
        SamsungPedometer pedometer = new SamsungPedometer(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        assertEquals(-1L, pedometer.getStepCount(now - 1000, now - 2000)[0]);
        assertEquals(0L, pedometer.getStepCount(now - 1000, now - 1000)[0]);
        // a window ending later than now is cut at now; without the user's consent the device's health service is not asked
        long[] steps = pedometer.getStepCount(now - 1000, now + 3600000);
        assertEquals(-2L, steps[0]);
        assertTrue(steps[2] <= System.currentTimeMillis());
    }
}
