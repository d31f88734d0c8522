/*
 * Sends behavior events through the shared behavior logger, each built as a fresh Behavor with the
 * same fixed app id.
 */
package com.alipay.mobile.commonbiz.biz;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class SplasherLogger {

    public SplasherLogger() {

    }

    /**
     * Case and seed ids are fixed here, so every page-open event reports the same values.
     */
    public void logOpenPage() {
        Behavor feedsBehavor = new Behavor();
        feedsBehavor.setUserCaseID("UC-FFC-1223-06");
        feedsBehavor.setAppID("09999970");
        feedsBehavor.setSeedID("dailyCoupon");
        LoggerFactory.getBehavorLogger().openPage(feedsBehavor);
    }

    /**
     * The caller supplies the case and seed ids here; only the app id stays fixed.
     */
    public void logclick(String userCaseId, String seedId) {
        Behavor feedsBehavor = new Behavor();
        feedsBehavor.setUserCaseID(userCaseId);
        feedsBehavor.setAppID("09999970");
        feedsBehavor.setSeedID(seedId);
        LoggerFactory.getBehavorLogger().click(feedsBehavor);
    }

}
