/*
 * Reads the stored entries for SplashGetter on an executor thread. It stores the result in the
 * getter's dbList as well as returning it, and returns null if the read throws.
 */
package com.alipay.mobile.quinox.splash;

import com.alipay.mobile.splash.SpaceObjectInfoModel;

import java.util.List;
import java.util.concurrent.Callable;

class SyncDbTask implements Callable<List<SpaceObjectInfoModel>> {
    final SplashGetter splashGetter;

    SyncDbTask(SplashGetter shareSplashGetter) {
        this.splashGetter = shareSplashGetter;
    }

    @Override
    public List<SpaceObjectInfoModel> call() {
        try {
            SplashSqlDbHelper splashSqlDbHelper = new SplashSqlDbHelper();
            this.splashGetter.dbList = splashSqlDbHelper.findSpaceObjectInfoBySql(this.splashGetter.mContext);
            return this.splashGetter.dbList;
        } catch (Exception e) {
            return null;
        }
    }
}
