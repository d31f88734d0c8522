package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ali.money.shield.mssdk.api.AppsRiskInfo;
import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.storage.AppScanDao;
import com.ali.money.shield.mssdk.risk.DeviceRiskChecker;
import com.alibaba.wlc.service.bean.ClientInfo;
import com.alibaba.wlc.service.kgb.bean.SmsParameter;
import com.alibaba.wlc.service.kgb.bean.UrlParameter;
import com.alibaba.wlc.service.sms.bean.SmsScanParam;
import com.alibaba.wlc.service.sms.bean.SmsScanResult;
import com.alibaba.wlc.sms.ClassifySms;
import com.alibaba.wlc.util.ClientInfoFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

import org.json.JSONArray;

public class SdkUtils {
    public static long lastReportTime = 0L;

    /** Debuggable host builds talk to the test gateway, release builds to the online one. */
    public static EnvModeEnum getDefaultEnvMode(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return EnvModeEnum.TEST;
        }
        return EnvModeEnum.ONLINE;
    }

    /** Opens the scan store once, so it exists before the first check. */
    public static void prepare(Context context) {
        AppScanDao.getInstance(context).queryAll();
    }

    /**
     * Sets up the local SMS classifier from the rules file (a JSON array of rules) and the URL
     * white list of the SMS config.
     */
    public static void initialize(Context context) {
        JSONArray rules = null;
        File file = new File(context.getFilesDir(), "mssdk_sms_rules.json");
        try {
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                int n = 0;
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                in.close();
                rules = new JSONArray(new String(data, 0, n, "UTF-8"));
            }
        } catch (Exception e) {
            Logger2.logError("MS-SDK", "read sms rules failed " + e.getMessage());
        }
        List<String> whitelist = new ArrayList<String>();
        try {
            JSONArray hosts = new JSONArray(KGB.getEncryptedString(context, "url.whitelist", SecurityHelper.getAppKey(context)));
            for (int i = 0; i < hosts.length(); i++) {
                whitelist.add(hosts.getString(i));
            }
        } catch (Exception ignore) {
        }
        DeviceRiskChecker.classifySms = new ClassifySms(rules, whitelist);
    }

    /** Drops stored rows of apps no longer installed (their removal broadcast was missed). */
    public static void clearRemovedApps(Context context) {
        List<AppVirusScanInfo> gone = new ArrayList<AppVirusScanInfo>();
        for (AppVirusScanInfo info : AppScanDao.getInstance(context).queryAll()) {
            if (!PackageUtils.isInstalled(context, info.pkgName)) {
                gone.add(info);
            }
        }
        if (!gone.isEmpty()) {
            AppScanDao.getInstance(context).deleteApps(gone);
        }
    }

    /** The SMS the local classifier flagged, for the report. */
    public static List<SmsParameter> buildLocalReport(Context context, SmsScanResult result, SmsScanParam param) {
        List<SmsParameter> list = new ArrayList<SmsParameter>();
        SmsParameter sms = new SmsParameter();
        sms.id = param.id;
        sms.number = param.number;
        sms.content = param.content;
        sms.type = String.valueOf(result.type);
        sms.time = System.currentTimeMillis();
        list.add(sms);
        return list;
    }

    /** The URL an SMS carried, for the report. */
    public static List<UrlParameter> buildUrlReport(Context context, String url, SmsScanParam param) {
        List<UrlParameter> list = new ArrayList<UrlParameter>();
        UrlParameter item = new UrlParameter();
        item.id = param.id;
        item.url = url;
        item.number = param.number;
        item.time = System.currentTimeMillis();
        list.add(item);
        return list;
    }

    /** Sends the report off the caller's thread; gps is "lat,lng,time,street". */
    public static void sendReport(Context context, String gps, List smsList, List urlList) {
        new Thread(new SmsReportTask(context, gps, smsList, urlList), "mssdk.report").start();
    }

    /** Fetches the SMS config when it is due. */
    public static void postInit(Context context) {
        new com.ali.money.shield.mssdk.config.ConfigUpdater(context).updateConfig();
    }

    public static ClientInfo buildClientInfo(Context context, String userId, String userNick, String umid, EnvModeEnum env) {
        return ClientInfoFactory.buildClientInfo(context, userId, userNick, umid, env);
    }

    /** Times as "yyyy-MM-dd HH:mm:ss", as the app-removed report writes them. */
    public static String toInstallTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Formatter formatter = new Formatter(Locale.CHINA);
        String s = formatter.format("%1$tY-%1$tm-%1$td %1$tT", calendar).toString();
        formatter.close();
        return s;
    }

    /** The installed apps that are not part of the system, keyed by package name. */
    public static Map<String, AppVirusScanInfo> collectInstalledApps(Context context) {
        Map<String, AppVirusScanInfo> map = new HashMap<String, AppVirusScanInfo>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo p : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            ApplicationInfo ai = p.applicationInfo;
            if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppVirusScanInfo info = new AppVirusScanInfo();
            info.pkgName = p.packageName;
            info.appName = String.valueOf(pm.getApplicationLabel(ai));
            info.verName = p.versionName;
            info.latestUpdateTime = p.lastUpdateTime;
            if (ai.sourceDir != null) {
                File apk = new File(ai.sourceDir);
                info.fileSize = apk.length();
                try {
                    info.fileMD5String = MD5Util2.getFileMd5(apk);
                } catch (Throwable t) {
                    info.fileMD5String = "";
                }
            }
            info.sigMD5String = MD5Util2.getSignatureMd5(p.signatures);
            map.put(p.packageName, info);
        }
        return map;
    }

    public static void saveScanResults(Context context, Map<String, AppVirusScanInfo> map) {
        AppScanDao.getInstance(context).saveApps(map);
    }

    public static List<AppsRiskInfo> toRiskInfos(List<AppVirusScanInfo> infos) {
        if (infos == null) {
            return null;
        }
        List<AppsRiskInfo> list = new ArrayList<AppsRiskInfo>();
        for (AppVirusScanInfo info : infos) {
            AppsRiskInfo risk = new AppsRiskInfo();
            risk.appName = info.appName;
            risk.pkgName = info.pkgName;
            risk.virusName = info.virusName;
            risk.virusType = info.virusType;
            risk.virusLevel = info.virusLevel;
            risk.virusDesc = info.virusDesc;
            risk.suspicious = info.isCtu;
            risk.genuinePkgName = info.genuinePkgName;
            list.add(risk);
        }
        return list;
    }
}
