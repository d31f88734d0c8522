/*
 * Runs on its own thread to record one page-open behavior event for a splash entry. The event
 * carries fixed seed, case and page identifiers plus the entry's space object id. Nothing is
 * logged when the entry or its space object info is null, and any error is swallowed.
 */
package com.alipay.mobile.quinox.splash;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * 在后台线程上传splasher种子数据
 */
class UploadSplasherSeed extends Thread {
    final WelcomeSplasher splasher;
    Splasher mApp = null;
    UploadSplasherSeed(WelcomeSplasher splasher, Splasher app) {
        super();
        this.splasher = splasher;
        mApp = app;
    }
    @Override
    public void run() {
        super.run();
        try {
            if (mApp == null) {
                return;
            }
            // This is checked first because its object id is read again below for param1.
            if (mApp.getSpaceObjectInfo() == null) {
                return;
            }
            Behavor behorInfo = new Behavor();
            behorInfo.setSeedID("startPage");
            behorInfo.setUserCaseID("UC-FFC-150108-03");
            behorInfo.setParam1(mApp.getSpaceObjectInfo().getObjectId());
            behorInfo.setParam3("STARTPAGE");
            LoggerFactory.getBehavorLogger().openPage(behorInfo);
        } catch (Throwable t) {
            //ignored
        }
    }
}
