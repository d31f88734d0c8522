/*
 * Records two behaviour events for the cleaning screen through the behaviour logger's click
 * channel: a plain click, and one that carries the cleaned size.
 */
package com.alipay.android.phone.businesscommon.clean.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class LoggingUtil {
    public static void logCleanClick() {
        Behavor mBehavor = new Behavor();
        mBehavor.setSeedID("del3mouth");
        mBehavor.setUserCaseID("UC-cleanUI-1");
        LoggerFactory.getBehavorLogger().click(mBehavor);
    }

    public static void logCleanDataSize(long size) {
        Behavor mBehavor = new Behavor();
        // The size is sent as its decimal string in param1, so 2048 becomes "2048".
        mBehavor.setParam1(String.valueOf(size));
        mBehavor.setSeedID("cleanDataSize");
        mBehavor.setUserCaseID("UC-cleanUI-2");
        LoggerFactory.getBehavorLogger().click(mBehavor);
    }
}
