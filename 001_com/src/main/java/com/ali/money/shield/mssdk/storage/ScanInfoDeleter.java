/*
 * When run as a DatabaseOperation, deletes the stored rows for each scan record in a list,
 * matching on package name.
 */
package com.ali.money.shield.mssdk.storage;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.Logger2;

import java.util.List;

class ScanInfoDeleter implements DatabaseOperation {
    final List scanInfos;
    final AppScanDao dao;

    ScanInfoDeleter(AppScanDao appScanDao, List list) {
        this.dao = appScanDao;
        this.scanInfos = list;
    }

    @Override
    public void execute(Object target) {
        for (AppVirusScanInfo appVirusScanInfo : (List<AppVirusScanInfo>) this.scanInfos) {
            // One delete runs per record, and an empty list deletes nothing. The target argument
            // is unused, and the count of removed rows is only logged.
            int count = this.dao.delete("a", "b='" + appVirusScanInfo.pkgName + "'", null);
            Logger2.logDebug("MS-SDK", "delete value " + count);
        }
    }
}
