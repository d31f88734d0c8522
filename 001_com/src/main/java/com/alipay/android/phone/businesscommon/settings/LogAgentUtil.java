/*
 * Sends click behaviour events for notification switches through the behaviour logger. Each method
 * fills a fresh Behavor with the same product name and logger level 2, plus its own user-case ID
 * and seed ID. It then adds the switch details as parameters.
 */
package com.alipay.android.phone.businesscommon.settings;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class LogAgentUtil {
    
    public static void logSoundSwitch(String switchName, boolean isChecked) {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("SocialChat");
        behavor.setLoggerLevel(2);
        behavor.setUserCaseID("UC-SJJR-150908-25");
        behavor.setSeedID("soundSwitch");
        behavor.setParam1(switchName); 
        // Sound and shake events encode the state with toYesNo, so true is sent as "Y" and false
        // as "N".
        behavor.setParam2(toYesNo(isChecked)); 
        LoggerFactory.getBehavorLogger().click(behavor);
    }
    
    public static void logShakeSwitch(String switchName, boolean isChecked) {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("SocialChat");
        behavor.setLoggerLevel(2);
        behavor.setUserCaseID("UC-SJJR-150908-26");
        behavor.setSeedID("shakeSwitch");
        behavor.setParam1(switchName);
        behavor.setParam2(toYesNo(isChecked));
        LoggerFactory.getBehavorLogger().click(behavor);
    }
    
    private static String toYesNo(boolean flag) {
        return flag ? "Y" : "N";
    }

    public static void logFeedPush(boolean isOpen) {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("SocialChat");
        behavor.setLoggerLevel(2);
        behavor.setUserCaseID("UC-PM-161019-01");
        behavor.setSeedID("feedpush");
        // This event carries no switch name. The state goes through Boolean.toString, so param1 is
        // "true" or "false" rather than "Y"/"N".
        behavor.setParam1(Boolean.toString(isOpen));
        LoggerFactory.getBehavorLogger().click(behavor);
    }

}
