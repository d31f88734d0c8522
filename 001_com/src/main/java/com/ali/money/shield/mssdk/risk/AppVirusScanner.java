/*
 * Checks a set of installed apps against a cloud virus service and returns the ones it reports as
 * viruses. The caller's map, keyed by package name, is turned into a single MD5-hash scan request
 * sent through KgbClient. The cloud verdicts are written back into the map's entries, which are
 * then saved. If the cloud step fails, errorCode becomes -4 and the entries already flagged before
 * the call are returned instead.
 */
package com.ali.money.shield.mssdk.risk;

import android.content.Context;

import com.ali.money.shield.mssdk.storage.AppScanDao;
import com.ali.money.shield.mssdk.bean.AppInfo;
import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.bean.VirusInfo;
import com.ali.money.shield.mssdk.cloud.KgbClient;
import com.ali.money.shield.mssdk.util.Logger2;
import com.ali.money.shield.mssdk.util.SdkUtils;
import com.alibaba.wlc.service.app.bean.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppVirusScanner {

	private int errorCode = 0;
	private Context context;

	public AppVirusScanner(Context context) {
		this.context = context;
	}

	/**
	 * Returns null for a null or empty map, but an empty list when nothing is flagged. The
	 * caller's map is always cleared before return, so it must not be reused. Example: entries A
	 * (already isVirus) and B, and the cloud flags only B: the result is [B] and A is saved with
	 * isVirus false. If the cloud throws, the result is [A].
	 */
	public List<AppVirusScanInfo> scan(Map<String, AppVirusScanInfo> map) {
		Logger2.logDebug("MS-SDK", "start doScan");
		List<AppVirusScanInfo> acloudResult = null;
		errorCode = 0;
		if (map == null || map.isEmpty()) {
			return null;
		}
		List<AppVirusScanInfo> localResult = new ArrayList<AppVirusScanInfo>();
		List<AppInfo> scanList = new ArrayList<AppInfo>();

		for (Map.Entry<String, AppVirusScanInfo> entry : map.entrySet()) {
			AppVirusScanInfo info = entry.getValue();
			// Entries that are already flagged are kept only as a fallback; they are still added
			// to the request list below.
			if (info.isVirus) {
				localResult.add(info);
				Logger2.logDebug("MS-SDK", "Skip " + info.pkgName + " check, info: " + info.toString());
			}
			AppInfo scanApp = new AppInfo();
			scanApp.apkmd5 = info.fileMD5String;
			scanApp.pkgname = info.pkgName;
			scanApp.appname = info.appName;
			scanApp.certmd5 = info.sigMD5String;
			scanApp.size = info.fileSize;
			scanApp.installtime = SdkUtils.toInstallTime(info.latestUpdateTime);
			scanApp.vername = info.verName;
			scanList.add(scanApp);
		}
		
		Logger2.logDebug("MS-SDK", "TestData, ========= start scan app list =========");
		for (AppInfo app: scanList) {
			Logger2.logDebug("MS-SDK", "TestData, packagename: " + app.pkgname + ", appname: " + app.appname);
		}
		Logger2.logDebug("MS-SDK", "TestData, ========= end scan app list =========");
		
		List<AppVirusScanInfo> scanResult = new ArrayList<AppVirusScanInfo>();

		try {
			// 开始扫描
			long pre = System.currentTimeMillis();
			Logger2.logDebug("MS-SDK", "===========start cloud scan===========");
			KgbClient kgbClient = new KgbClient(context);
			// syncScan blocks until the cloud answers, so this method must not run on a thread
			// that cannot wait.
			acloudResult = kgbClient.syncScan(kgbClient.buildAppRequest(DataType.APK_HASH_MD5, scanList));
			Logger2.logDebug("MS-SDK", "TestData, cloud scan cost: " + (System.currentTimeMillis() - pre));
			if (acloudResult == null) {
				Logger2.logError("MS-SDK", "cloudScan return null value");
				// A null reply is turned into an exception so that it takes the same fallback path
				// in the catch block as a network failure.
				throw new NullPointerException("");
			} else {
				for (AppVirusScanInfo cloudInfo : acloudResult) {
					String pkgName = cloudInfo.pkgName;
					// Cloud results are matched back by package name; a result whose package is
					// not in the map is ignored.
					AppVirusScanInfo localInfo = map.get(pkgName);
					if (localInfo == null) {
						Logger2.logDebug("MS-SDK", "Cannot find app from cloud scan, flag: " + pkgName);
						continue;
					}
					if (cloudInfo.isVirus) {
						VirusInfo info = new VirusInfo();
						info.desc = cloudInfo.virusDesc;
						info.level = cloudInfo.virusLevel;
						info.name = cloudInfo.virusName;
						info.type = cloudInfo.virusType;
						info.isCTU = cloudInfo.isCtu;
						info.genuinePkgName = cloudInfo.genuinePkgName;

						localInfo.virusLevel = info.level;
						localInfo.virusType = info.type;
						localInfo.virusName = info.name;
						localInfo.virusDesc = info.desc;
						localInfo.isCtu = info.isCTU;
						if (9 == info.type) {
							localInfo.genuinePkgName = info.genuinePkgName;
						}
						if (localInfo != null) {
							localInfo.isVirus = true;
							scanResult.add(localInfo);
						}
					} else {
						// A clean verdict clears a flag set by an earlier scan, so a stale virus
						// mark does not survive a rescan.
						localInfo.isVirus = false;
					}
					localInfo.checkTime = System.currentTimeMillis();
					map.put(pkgName, localInfo);
				}
				// Saves the whole map, including entries that got no cloud result, and then syncs
				// the DAO.
				SdkUtils.saveScanResults(context, map);
				AppScanDao.getInstance(context).sync();
			}
		} catch (Throwable t) {
			// On failure only the flags known before the call are returned; nothing is saved.
			errorCode = -4;
			Logger2.logError("MS-SDK", "cloudScan Error");
			// Fall back to the apps already known as viruses
			if (localResult.size() > 0) {
				scanResult.addAll(localResult);
			}
		}
		for (AppVirusScanInfo scanInfo : scanResult) {
			Logger2.logDebug("MS-SDK", "TestData, scan result: " + scanInfo.toString());
		}
		if (map != null) {
			map.clear();
		}
		if (acloudResult != null) {
			acloudResult.clear();
		}

		scanList.clear();
		return scanResult;
	}

}
