package com.alipay.android.app.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class StatisticManagerTest {

    @Test
    public void recordGathersFieldsByKindInAFixedOrder() {
        StatisticManager.submit();
        StatisticManager.recordErrorMessage("ex", "ActivityNotStartExit", "no window");
        StatisticManager.putFieldCount("bl", "BlPayTotal", "result:100");
        StatisticManager.recordParseTime(12);
        StatisticManager.putFieldCount("fp", "FpPayDlgCancel", "[x];y");
        assertEquals("[bl,BlPayTotal,result:100;fp,FpPayDlgCancel,(x) y][pf,parse,12][ex,ActivityNotStartExit,no window]",
                StatisticManager.submit());
        assertNull(StatisticManager.submit());
    }
}
