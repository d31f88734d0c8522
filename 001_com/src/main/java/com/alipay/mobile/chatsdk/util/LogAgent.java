package com.alipay.mobile.chatsdk.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * Behaviour logs of the chat sdk, one method per case ID.
 */
public class LogAgent {

    /**
     * Unread messages of one account that were marked read because they were too old.
     */
    public static void FFC_1125_02(String toId, int count) {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("PublicPlatform");
        behavor.setUserCaseID("FFC-1125-02");
        behavor.setSeedID("overdayread");
        behavor.setParam1(toId);
        behavor.setParam2(String.valueOf(count));
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }

    /**
     * A message of the account was received.
     */
    public static void UC_FWC_151025_02(String toId) {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("PublicPlatform");
        behavor.setUserCaseID("UC-FWC-151025-02");
        behavor.setSeedID("receivemsg");
        behavor.setParam1(toId);
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }
}
