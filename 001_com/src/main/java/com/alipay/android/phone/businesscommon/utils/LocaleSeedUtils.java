package com.alipay.android.phone.businesscommon.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * Behaviour logs of the language and font-size settings.
 */
public class LocaleSeedUtils {

    /**
     * A click log: the setting the user chose on a settings screen.
     */
    public static void logSeed(String userCaseId, String seedId, String param1) {
        LoggerFactory.getBehavorLogger().click(build(userCaseId, seedId, param1));
    }

    /**
     * An event log: the setting in force, for example at start.
     */
    public static void logBehavior(String userCaseId, String seedId, String param1) {
        LoggerFactory.getBehavorLogger().event(null, build(userCaseId, seedId, param1));
    }

    private static Behavor build(String userCaseId, String seedId, String param1) {
        Behavor behavor = new Behavor();
        behavor.setUserCaseID(userCaseId);
        behavor.setSeedID(seedId);
        behavor.setParam1(param1);
        return behavor;
    }
}
