/*
 * Sends step-counter errors and RPC counts to the behavior log under the user case "APHealth".
 * Error codes 1 and 4 are also reported as rate-limited warnings.
 */
package com.alipay.mobile.healthcommon.log;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class HealthcommonLogger {

    public static void reportError(Context context, int errorCode, String errorMsg) {
        boolean sRecce;
        // Codes 1 and 4 also go through WarningLogger under the type deprecated_error, which is
        // capped at five a day, with the code offset by 2000; for example, errorCode 4 becomes
        // "2004". Every code, these two included, is then sent as a behavior event.
        switch (errorCode) {
            case 1:
            case 4:
                sRecce = true;
                break;
            default:
                sRecce = false;
                break;
        }
        if (sRecce) {
            WarningLogger logger = new WarningLogger(context, "deprecated_error", String.valueOf(errorCode + 2000));
            logger.addParam("errorMsg", errorMsg);
            logger.commit();
        }

        sendBehavor("stepcounter", String.valueOf(errorCode), errorMsg, null);
    }

    private static void sendBehavor(String seedId, String param1, String param2, String param3) {
        Behavor behavor = new Behavor();
        behavor.setSeedID(seedId);
        behavor.setUserCaseID("APHealth");
        behavor.setParam1(param1);
        behavor.setParam2(param2);
        behavor.setParam3(param3);
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }

    public static void reportRpcCount(boolean useMtop, int mtopCount, int rpcCount) {
        // Each value is sent in its string form; for example, true, 3 and 7 become "true", "3" and
        // "7".
        sendBehavor("rpccount", String.valueOf(useMtop), String.valueOf(mtopCount), String.valueOf(rpcCount));
    }
}
