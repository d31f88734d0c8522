/*
 * When run as a DatabaseOperation, inserts one row for each scan record held as a value in a map.
 */
package com.ali.money.shield.mssdk.storage;

import android.content.ContentValues;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.Logger2;

import java.util.Map;
import java.util.Set;

class ScanInfoInserter implements DatabaseOperation {
    final Map scanInfos;
    final AppScanDao dao;

    ScanInfoInserter(AppScanDao appScanDao, Map map) {
        this.dao = appScanDao;
        this.scanInfos = map;
    }

    @Override
    public void execute(Object target) {
        for (Map.Entry entry : (Set<Map.Entry>) this.scanInfos.entrySet()) {
            // The key is read and discarded; only the values are stored, so map keys never reach
            // the table.
            entry.getKey();
            AppVirusScanInfo appVirusScanInfo = (AppVirusScanInfo) entry.getValue();
            ContentValues values = AppScanDao.toContentValues(this.dao, appVirusScanInfo);
            // Records the dao can't convert to ContentValues are skipped silently. The target
            // argument is unused, and the returned row id is only logged.
            if (values != null) {
                long rowId = this.dao.insert("a", values);
                Logger2.logDebug("MS-SDK", "insert value " + rowId);
            }
        }
    }
}
