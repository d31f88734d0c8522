package com.ali.money.shield.mssdk.receiver;

import android.content.Context;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.cloud.KgbClient;
import com.ali.money.shield.mssdk.storage.AppScanDao;
import com.ali.money.shield.mssdk.util.Logger2;
import com.alibaba.wlc.service.app.bean.DataType;
import com.alibaba.wlc.service.kgb.bean.AppParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * app卸载触发单独开启线程
 */
class AppRemoveThread extends Thread {

    final PackageChangeReceiver dispatcher;
    Context context;
    String packageName;

    public AppRemoveThread(PackageChangeReceiver packageChangeReceiver,
            Context context, String packageName) {
        this.dispatcher = packageChangeReceiver;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        super.run();
        try {
            long time = System.currentTimeMillis();
            AppParameter app = new AppParameter();

            // The table is scanned for the removed package before its row is deleted, since the
            // report needs its stored fields.
            List<AppVirusScanInfo> clist = AppScanDao.getInstance(this.context).queryAll();
            Logger2.logDebug("MS-SDK", "before app remove,table size:"
                    + clist.size());
            // If no row matches, app keeps its defaults and is still sent.
            if (clist != null && !clist.isEmpty()) {
                for (int i = 0; i < clist.size(); i++) {
                    if (!clist.get(i).pkgName
                            .equalsIgnoreCase(this.packageName)) {
                        continue;
                    }

                    app.version = clist.get(i).verName;
                    app.appName = clist.get(i).appName;
                    // installTime

                    Calendar calendar = Calendar.getInstance();
                    // Times are formatted as "yyyy-MM-dd HH:mm:ss", for example 2000-01-02
                    // 03:04:05.
                    calendar.setTimeInMillis(clist.get(i).latestUpdateTime);

                    Formatter formatter = new Formatter(Locale.CHINA);
                    String s = formatter
                            .format("%1$tY-%1$tm-%1$td %1$tT", calendar)
                            .toString();
                    formatter.close();
                    app.installTime = s;
                    app.certMd5 = clist.get(i).sigMD5String;
                    app.appName = clist.get(i).appName;
                    // UninstallTime
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    formatter = new Formatter(Locale.CHINA);
                    s = formatter.format("%1$tY-%1$tm-%1$td %1$tT", calendar)
                            .toString();
                    formatter.close();
                    app.uninstallTime = s;
                    app.pkgName = this.packageName;
                    app.size = clist.get(i).fileSize;
                    app.data = clist.get(i).fileMD5String;

                    app.type = DataType.APK_HASH_MD5;
                    break;
                }

                // remove app DB
                List<AppVirusScanInfo> rlist = new ArrayList<AppVirusScanInfo>();
                AppVirusScanInfo aa = new AppVirusScanInfo();
                aa.pkgName = this.packageName;
                rlist.add(aa);

                KgbClient kgb = new KgbClient(this.context);
                if (kgb.asyncScanApp(app) == true) {
                    // The row is deleted only when the asynchronous scan call returns true;
                    // otherwise it stays for a later removal.
                    AppScanDao.getInstance(this.context).deleteApps(rlist);

                    if (Logger2.debug) {
                        clist = AppScanDao.getInstance(context).queryAll();
                        Logger2.logInfo(
                                "MS-SDK",
                                "after app remove,table size:"
                                        + clist.size());
                    }
                }

            }
        } catch (Exception e) {
            Logger2.logError("MS-SDK", e.getLocalizedMessage());
        }
    }

}
