package com.alipay.mobile.phonecashier;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierLogService;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierLogService.LogInfo;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierLogService.LogType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class PhoneCashierLogServiceImplTest {

    @Test
    public void logInfosReachTheCashDeskRecordEachByItsOwnKind() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        PhoneCashierLogService log = framework.getExtServiceByInterface(PhoneCashierLogService.class.getName());
        StatisticManager.submit();
        log.submit("wallet", LogInfo.build(LogType.COUNT, "bl", "BlPayTotal", "result:100"), null,
                LogInfo.build(LogType.EX, "ex", "NoWindow", "none"));
        log.submitPref("pf", "parse", "12");
        assertEquals("[bl,BlPayTotal,result:100][pf,parse,12][ex,NoWindow,none]", StatisticManager.submit());
    }
}
