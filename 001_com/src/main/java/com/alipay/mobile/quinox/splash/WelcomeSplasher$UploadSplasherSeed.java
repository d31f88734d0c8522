package com.alipay.mobile.quinox.splash;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * Logs one AdShow behaviour event for the splash shown, on a separate thread so it does not delay
 * the startup path.
 */
class WelcomeSplasher$UploadSplasherSeed extends Thread {
    Splasher mApp;

    WelcomeSplasher$UploadSplasherSeed(WelcomeSplasher welcomesplasher, Splasher app) {
        super();
        mApp = null;
        splasher = welcomesplasher;
        mApp = app;
    }

    public void run() {
        super.run();
        if (mApp != null) {
            if (mApp.getSpaceObjectInfo() != null) {
                // Any failure while logging is swallowed, since the event is not needed for the
                // splash to work.
                try {
                    Behavor behavor = new Behavor();
                    behavor.setSeedID("AdShow");
                    behavor.setUserCaseID("UC-FFC-150108-03");
                    behavor.setParam1(mApp.getSpaceObjectInfo().objectId);
                    behavor.setParam2(mApp.getSpaceObjectInfo().mrpRuleId);
                    behavor.setParam3("STARTPAGE");
                    LoggerFactory.getBehavorLogger().openPage(behavor);
                } catch (Throwable throwable) {
                    return;
                }
                return;
            }
        }
    }

    final WelcomeSplasher splasher;
}
