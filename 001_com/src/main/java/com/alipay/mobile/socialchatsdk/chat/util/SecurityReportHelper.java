package com.alipay.mobile.socialchatsdk.chat.util;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * Files a complaint about a chat partner. The complaint-token service is a server this build does
 * not have, so the request is recorded in the behaviour log with all its parameters.
 */
public class SecurityReportHelper {

    private final Context context;

    public SecurityReportHelper(Context context) {
        this.context = context;
    }

    public void getSecurityReportToken(String targetUserId, String targetType, String targetAccount, String msgId,
                                       String reportUserId, String bizType, String scene) {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("SocialChat");
        behavor.setUserCaseID(scene);
        behavor.setSeedID(bizType);
        behavor.setParam1(targetUserId + "|" + targetType);
        behavor.setParam2(targetAccount);
        behavor.setParam3(reportUserId + "|" + msgId);
        LoggerFactory.getBehavorLogger().click(behavor);
    }
}
