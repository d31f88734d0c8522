/*
 * Manages upgrade package files in the default download directory. Packages are named from a fixed
 * prefix and a version, so the version can be recovered from the file name. manageUpgradeApkFile
 * scans the directory on an urgent background executor and removes packages that
 * shouldDeletePackage judges stale against the installed and recorded upgrade versions.
 * deletePackageFile removes one given file in the same background way, and convertMD5path only
 * logs a finished package's md5.
 */
package com.alipay.mobile.about.service;

import android.text.TextUtils;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.framework.service.ext.download.DownloadRequest;
import com.alipay.mobile.security.util.AuthUtil;

import java.io.File;

public class UpdatePackageManager {
    private static UpdatePackageManager instance = null;

    private UpdatePackageManager() {
    }

    /**
     * The whole check runs under the class lock on every call, so concurrent first calls build
     * only one instance.
     */
    public static UpdatePackageManager getInstance() {
        synchronized (UpdatePackageManager.class) {
            if (instance == null) {
                instance = new UpdatePackageManager();
            }

            return (instance);
        }
    }

    /**
     * Returns at once; the deletion runs later on the urgent executor, and a missing path or a
     * directory is left alone.
     */
    public void deletePackageFile(final String filePath) {
        LoggerFactory.getTraceLogger().debug("UpdatePackageManager", "管理安装包");
        MicroApplicationContext context = AlipayApplication.getInstance().getMicroApplicationContext();
        TaskScheduleService taskScheduleService = (TaskScheduleService) context.findServiceByInterface(TaskScheduleService.class.getName());
        taskScheduleService.acquireExecutor(ScheduleType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    if (file.exists()) {
                        if(file.isFile()){
                            boolean deleteResult = file.delete();
                            LoggerFactory.getTraceLogger().debug("UpdatePackageManager", "deletefilePath:" + filePath+",result:"+ deleteResult);
                        }
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error("UpdatePackageManager", "delete pkg error", e);
                }

            }
        });

    }

    /**
     * For version 10.1.2 this gives the prefix, which ends in an underscore, followed by
     * 10.1.2.apk, the form manageUpgradeApkFile parses back.
     */
    public String getUpgradeApkFileName(String version) {
        return "AlipayUpgradePkg_AccountAuth_" + version + ".apk";
    }

    public String getUpgradeApkFilePath(String version) {
        String apkFilePath = null;
        String apkFileName = getInstance().getUpgradeApkFileName(version);
        if (!TextUtils.isEmpty(apkFileName)) {
            // The file sits directly in the download directory that manageUpgradeApkFile scans.
            apkFilePath = DownloadRequest.getDefaultDownloadDir() + File.separator + apkFileName;
        }
        return apkFilePath;
    }


    /**
     * Called when a silent download has finished at path. What the conversion did to the file
     * can't be told from the code: the file stays where it was downloaded (the path
     * getUpgradeApkFilePath gives, which the upgrade checks read) and its md5 is logged.
     */
    public void convertMD5path(String path) {
        String md5sum = ClientFileUtils.genFileMd5sum(new File(path));
        LoggerFactory.getTraceLogger().debug("UpdatePackageManager", "silent package:" + path + ", md5:" + md5sum);
    }

    /**
     * 管理安装包
     */
    public void manageUpgradeApkFile() {
        LoggerFactory.getTraceLogger().debug("UpdatePackageManager", "管理安装包");
        MicroApplicationContext context = AlipayApplication.getInstance().getMicroApplicationContext();
        TaskScheduleService taskScheduleService = (TaskScheduleService) context.findServiceByInterface(TaskScheduleService.class.getName());
        taskScheduleService.acquireExecutor(ScheduleType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                String mDownloadDir = DownloadRequest.getDefaultDownloadDir();
                // An empty directory path or the root path is never scanned, so the filesystem
                // root is never swept.
                if (TextUtils.isEmpty(mDownloadDir) || "/".equals(mDownloadDir))
                    return;
                try {
                    File fileDir = new File(mDownloadDir);
                    if (!fileDir.isDirectory())
                        return;
                    String[] fileNames = fileDir.list();
                    // Only names starting with the package prefix are considered; other downloads
                    // in the directory stay untouched.
                    for (String fileName : fileNames) {
                        LoggerFactory.getTraceLogger().debug("UpdatePackageManager", "fileName:" + fileName);
                        if (fileName.startsWith("AlipayUpgradePkg_AccountAuth_")) {
                            // Takes the text between the last underscore and the last dot: the
                            // prefix followed by 10.1.2.apk yields 10.1.2.
                            String downloadPkgFileVersion = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                            LoggerFactory.getTraceLogger().debug("UpdatePackageManager", "downloadPkgFileVersion is " + downloadPkgFileVersion);
                            if (shouldDeletePackage(downloadPkgFileVersion)) {
                                File file = new File(mDownloadDir + File.separator + fileName);
                                // Each stale match is removed right away during the scan; the
                                // delete result is only logged.
                                boolean deleteResult = file.delete();
                                LoggerFactory.getTraceLogger().debug("UpdatePackageManager", "deletefile:" + fileName + ",result:" + deleteResult);
                            }
                        }
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error("UpdatePackageManager", "delete pkg error", e);
                }

            }
        });

    }


    /**
     * Decides from the installed version, the recorded upgrade version and the file's version, all
     * compared with compareVersionIgnoreLength; any exception or an empty installed version keeps
     * the file.
     */
    static boolean shouldDeletePackage(String downloadPkgFileVersion) {
        try {
            String currentVersion = AppInfo.getInstance().getmProductVersion();
            String upgradeVersion = AuthUtil.getUpgradeVersion();
            LoggerFactory.getTraceLogger().debug("UpdatePackageManager", "currentProductVersion = " + currentVersion + "--upgradeVersion = " + upgradeVersion + "--fileVersion = "
                    + downloadPkgFileVersion);
            if (TextUtils.isEmpty(currentVersion)) {
                return false;
            } else {
                // With no recorded upgrade version, a file is deleted when comparing the installed
                // version with it gives zero or more.
                if (TextUtils.isEmpty(upgradeVersion)) {
                    int resultVersion = AuthUtil.compareVersionIgnoreLength(currentVersion, downloadPkgFileVersion);
                    if (resultVersion >= 0)
                        return true;
                } else {
                    // 判断当前版本号是最大版本还是低版本
                    int currentVersionResult = AuthUtil.compareVersionIgnoreLength(currentVersion, upgradeVersion);
                    // When the installed version compares at or above the recorded one, the same
                    // installed-versus-file test as above applies.
                    if (currentVersionResult >= 0) {
                        LoggerFactory.getTraceLogger().debug("UpdatePackageManager", "current version is newest version");
                        int resultVersion1 = AuthUtil.compareVersionIgnoreLength(currentVersion, downloadPkgFileVersion);
                        if (resultVersion1 >= 0)
                            return true;
                    } else {
                        LoggerFactory.getTraceLogger().debug("UpdatePackageManager", "current version is  not newest version");
                        // Otherwise the recorded upgrade version is compared with the file and the
                        // test is strict, so a file comparing equal to the pending upgrade version
                        // is kept.
                        int resultVersion1 = AuthUtil.compareVersionIgnoreLength(upgradeVersion, downloadPkgFileVersion);
                        if (resultVersion1 > 0)
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("UpdatePackageManager", "isConformDeleteStrategy error", e);
            return false;
        }
        return false;
    }

}
