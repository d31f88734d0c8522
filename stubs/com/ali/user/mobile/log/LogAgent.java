// Stands in for the login SDK's behaviour log; the entries go to the host's behaviour logger.
package com.ali.user.mobile.log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class LogAgent {
    public static void writeFastLog(String caseId, String seedId, String param1, String param2, String param3) {
        LoggerFactory.getTraceLogger().info("LogAgent", caseId + "," + seedId + "," + param1 + "," + param2 + "," + param3);
    }
}
