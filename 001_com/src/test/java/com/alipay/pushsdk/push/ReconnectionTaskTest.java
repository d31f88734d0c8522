package com.alipay.pushsdk.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back-off between reconnects of the push link: 3 s, 15 s, then doubling up to 300 s; reset after a connect. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectionTaskTest {

    @Test
    public void backOffGrowsToTheCapAndResets() {
        ReconnectionTask.resetBackoff();
        int[] waits = new int[8];
        for (int i = 0; i < waits.length; i++) {
            waits[i] = ReconnectionTask.nextWaitSeconds();
        }
        assertArrayEquals(new int[] {3, 15, 30, 60, 120, 240, 300, 300}, waits);
        ReconnectionTask.resetBackoff();
        assertEquals(3, ReconnectionTask.nextWaitSeconds());
    }
}
