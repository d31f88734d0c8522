/*
 * Runs the client upgrade flow: it takes upgrade responses from login, sync or RPC, caches them,
 * decides whether and which upgrade dialog to show, and downloads, MD5-checks and hands a package
 * to the system installer. checkAndShowUpdate filters by result status, throttling and any running
 * download, then stores the wrapped response under the dialog cache key and the raw response under
 * the retry cache key. updateImmediately later reads the dialog key, applies gates that depend on
 * where the response came from, and posts the matching dialog to the main thread. update(String,
 * ...) first tries to reuse an already-downloaded package, otherwise starts an external download
 * whose callbacks keep mIsUpdating current and repeat the MD5 check before installing. MD5
 * failures and failed forced downloads show retry dialogs that call retryDownload, which reads the
 * retry cache, so onCreate must have set cacheManager before any of this runs.
 */
package com.alipay.mobile.about.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alipay.mobile.about.service.model.ClientUpgradeResWrap;
import com.alipay.mobile.about.widget.UpdateCommonDialog;
import com.alipay.mobile.about.widget.UpdateRetryDialog;
import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.CacheManagerService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.about.UpdateInfo;
import com.alipay.mobile.framework.service.ext.about.UpdateServices;
import com.alipay.mobile.framework.service.ext.about.UpgradeSyncInfo;
import com.alipay.mobile.framework.service.ext.download.DownloadCallback;
import com.alipay.mobile.framework.service.ext.download.DownloadRequest;
import com.alipay.mobile.framework.service.ext.download.ExternalDownloadManager;
import com.alipay.mobile.performance.mainlink.MainLinkRecorder;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.ResourcesUtil;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;
import com.alipay.mobile.security.util.AuthUtil;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateServicesImpl extends UpdateServices {
    /**
     * In-memory cache service used as shared state between calls: "about_update_info_cache_key"
     * holds the ClientUpgradeResWrap that updateImmediately turns into a dialog, and
     * "update_info_cache_on_error_key" holds the raw ClientUpgradeRes that retryDownload reuses.
     * It is assigned only in onCreate, and every update path dereferences it.
     */
    CacheManagerService cacheManager;
    /**
     * Dialog most recently returned by alert. updateImmediately skips showing a second dialog
     * while this one reports isShowing, and the exception handlers and reInitUpdateDialog set it
     * back to null so a later call is not blocked by a stale reference.
     */
    UpdateCommonDialog updateDialog;

    /** 更新中标识符 */
    boolean mIsUpdating = false;

    /**
     * Wall-clock millisecond stamp taken in onPrepare; checkAndShowUpdate subtracts it from the
     * current time to decide whether a true mIsUpdating has gone stale.
     */
    long updateStartTime;
    /** 正在更新，多久没更新进度算更新超时的时长，默认设置6小时 */
    private final long updatingTimeout = 21600000l;
    public static final String UPDATING_VERSION_KEY = "update_version_key";

    /**
     * Looks up the cache service through the micro application context; this must happen before
     * any other method here, because they all use cacheManager without a null check.
     */
    protected void onCreate(Bundle bundle) {
        cacheManager = (CacheManagerService) getMicroApplicationContext()
                .findServiceByInterface(CacheManagerService.class.getName());
    }

    protected void onDestroy(Bundle bundle) {
    }

    /**
     * 已有完整安装包时直接安装，否则下载新客户端
     */
    @Override
    public void update(final String downLoadUrl, final String downLoadFileMD5, final boolean forceExitApp, final Bundle bundle) {
        // The whole request runs on the urgent task executor because the first step hashes the
        // package file on disk, which must not block the main thread. The dialog and download
        // parts are then posted back to the main looper.
        TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                // The target version comes only from the "update_version" bundle entry; with a
                // null bundle it stays null, and it is later used both to locate a reusable
                // package and to name the downloaded file.
                String upgradeVersion = bundle != null ? bundle.getString("update_version") : null;
                //首先检查安装包是否存在，如果不存在则直接触发下载动作
                try {
                    // Any exception from the path lookup, the File constructor or the hashing is
                    // caught below and only logged, so a failed reuse check always falls through
                    // to a fresh download.
                    String upgradeApkFilePath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeVersion);
                    File upgradeApkFile = new File(upgradeApkFilePath);
                    // A package is reused only if a regular file already exists at the expected
                    // path; a missing path or a directory goes straight to the download step.
                    if (upgradeApkFile.exists() && upgradeApkFile.isFile()) {
                        //安装包存在则在开关打开时进一步检查安装包完整性
                        boolean checkMD5 = false;
                        //校验安装包完整性才能启动安装
                        ConfigService config = (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                        // Only the value "YES", compared without case, turns the integrity check
                        // on. Any other value, including null when the key is absent, installs the
                        // existing file without hashing it.
                        String updateMd5CheckSwitch = config.getConfig("UPDATE_CHECK_MD5");
                        if ("YES".equalsIgnoreCase(updateMd5CheckSwitch)) {
                            String md5sum = ClientFileUtils.genFileMd5sum(new File(upgradeApkFilePath));
                            LoggerFactory.getTraceLogger().error("UPDATE", "服务端下发的md5：" + downLoadFileMD5 + ", " + "下载到的文件的md5：" + md5sum);
                            // An empty local hash or an empty server hash counts as a failure and
                            // shows the retry dialog; unlike the mismatch branch below, the file
                            // is kept.
                            if (StringUtils.isEmpty(md5sum) || StringUtils.isEmpty(downLoadFileMD5)) {
                                LoggerFactory.getTraceLogger().info("UPDATE", "存在为空的MD5！无法安装");
                                // checkMD5 stays false after this call, so control leaves the try
                                // block and also reaches the main-thread download step posted
                                // further down.
                                onDownloadMd5Failed(forceExitApp, upgradeVersion);
                            } else {
                                if (!StringUtils.equalsIgnoreCase(downLoadFileMD5, md5sum)) {
                                    LoggerFactory.getTraceLogger().error("UPDATE", "apk文件MD5校验失败！");
                                    onDownloadMd5Failed(forceExitApp, upgradeVersion);
                                    //删除下载文件
                                    UpdatePackageManager.getInstance().deletePackageFile(upgradeApkFilePath);
                                } else {
                                    LoggerFactory.getTraceLogger().info("UPDATE", "apk文件的MD5校验通过，启动安装");
                                    checkMD5 = true;
                                }
                            }
                        } else {
                            LoggerFactory.getTraceLogger().info("UPDATE", "升级MD5校验的开关值为：" + updateMd5CheckSwitch + " ，不做MD5校验");
                            checkMD5 = true;
                        }

                        //符合以上条件，自动启动安装
                        if (checkMD5) {
                            String product_version_param_key = "newversion";
                            // Records that an existing package is being reused instead of
                            // downloaded, tagged with the target version.
                            LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.EVENT, "reuse_upgrade_package", "UPGRADE-REUSE-DOWNLOAD-PACKAGE", "", product_version_param_key, upgradeVersion);

                            Map<String, String> extParams = new HashMap<String, String>();
                            extParams.put("newversion", upgradeVersion);
                            // upgradeType is fixed at 22 in this reuse path, so the if-chain
                            // always leaves the normal-upgrade label in upgradeTypeString.
                            int upgradeType = 22;
                            String upgradeTypeString = "UPGRADE-NORMAL-160323";
                            if (22 == upgradeType) {
                                upgradeTypeString = "UPGRADE-NORMAL-160323";
                            } else if (11 == upgradeType) {
                                upgradeTypeString = "UPGRADE-SILENT-160323";
                            } else if (33 == upgradeType) {
                                upgradeTypeString = "UPGRADE-FORCE-160323";
                            }
                            LoggerUtils.logKeyBizTrace("UPGRADE-CLICK-INSTALL-160216-001", upgradeTypeString, "UpgradeClickInstall", extParams);

                            // The running version and the target version are stored through
                            // AuthUtil just before the installer starts; only non-empty values are
                            // written, so earlier stored values are kept when either is missing.
                            String currentVersion = AppInfo.getInstance().getmProductVersion();
                            if (!TextUtils.isEmpty(currentVersion)) {
                                AuthUtil.setClickInstallCurrentVersion(currentVersion);
                            }
                            if (!TextUtils.isEmpty(upgradeVersion)) {
                                AuthUtil.setClickUpgradeTargetVersion(upgradeVersion, upgradeType);
                            }
                            
                            // Both the retry cache and the silent-upgrade metadata are cleared
                            // before installing, so neither a retry dialog nor the silent path
                            // re-offers this version after the installer opens.
                            cacheManager.getMemCacheService().remove("update_info_cache_on_error_key");
                            removeUpgradeInfoCacheForSilent();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.parse("file://"+upgradeApkFilePath);
                            intent.setDataAndType(uri,"application/vnd.android.package-archive");
                            AlipayApplication.getInstance().getApplicationContext().startActivity(intent);
                            // For a forced upgrade the app leaves immediately after starting the
                            // installer: the micro application context is shut down first, then
                            // the process is ended with System.exit.
                            if(forceExitApp) {
                                //是否退出应用
                                getMicroApplicationContext().exit();
                                System.exit(0);
                            }
                            // Returning here is what keeps a successfully reused package from also
                            // starting a new download in the main-thread step below.
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Failures during the reuse check are logged at debug level only; execution
                    // continues to the download step as if no package existed.
                    LoggerFactory.getTraceLogger().debug("UPDATE", "检查安装包是否完整异常");
                }

                // The download decision runs on the main thread, where the callbacks also change
                // mIsUpdating, so the guard below sees the flag set by earlier downloads.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A download already in progress wins; the new request is logged and
                        // dropped, with no dialog or retry.
                        if(mIsUpdating) {
                            LoggerFactory.getTraceLogger().error("UPDATE", "正在更新中" + (downLoadUrl));
                            return;
                        }

                        // An empty or null URL cannot be downloaded, so the request ends here
                        // after logging.
                        if (TextUtils.isEmpty(downLoadUrl)) {
                            LoggerFactory.getTraceLogger().error("UPDATE", "下载新客户端路径错误：" + downLoadUrl);
                            return;
                        }

                        LoggerFactory.getTraceLogger().info("UPDATE", "下载新客户端：" + downLoadUrl);

                        //如果要走普通下载，先看看静默是否正在下载
                        LoggerFactory.getTraceLogger().debug("UPDATE", "普通下载前，校验是否在静默下载，如果在静默下载，则先cancel掉静默下载任务");
                        // A background silent download of the same URL and version is cancelled
                        // first, so the silent path and this visible download do not fetch the
                        // same package twice.
                        if(UpgradeSilentManager.isSilentDownloading(downLoadUrl, upgradeVersion)) {
                            LoggerFactory.getTraceLogger().debug("UPDATE", "普通下载前，检测到静默正在下载中，cancel掉静默任务");
                            UpgradeSilentManager.stopSilentDownload(downLoadUrl, upgradeVersion);
                        }

                        final MicroApplicationContext microApplicationContext = getMicroApplicationContext();
                        // External download service taken from the micro application context; the
                        // request and callback built below are handed to it by addDownload.
                        final ExternalDownloadManager extServiceByInterface = (ExternalDownloadManager) microApplicationContext.getExtServiceByInterface(ExternalDownloadManager.class.getName());
                        // Callback shared by all stages of this download. It captures downLoadUrl,
                        // downLoadFileMD5, forceExitApp and upgradeVersion from the enclosing call
                        // and updates the service-wide mIsUpdating flag.
                        DownloadCallback downloadCallback = new DownloadCallback() {

                            @Override
                            public void onPrepare(DownloadRequest downloadRequest) {
                                // Marks the start of a download: the flag blocks duplicate
                                // requests and the timestamp starts the six-hour staleness window
                                // used by checkAndShowUpdate.
                                mIsUpdating = true;
                                updateStartTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onProgress(DownloadRequest downloadRequest, int i) {
                                // Progress only re-asserts the flag; it does not move
                                // updateStartTime, so the staleness window is still counted from
                                // onPrepare.
                                mIsUpdating = true;
                            }

                            @Override
                            public void onFinish(final DownloadRequest downloadRequest, final String s) {
                                // Ends the "normalUpdate_UpdateSuccess_Time" phase that was
                                // started right after addDownload and commits the record; the
                                // returned duration is reported as the download time.
                                long consumingTime = MainLinkRecorder.getInstance().endLinkRecordPhase("NORMAL_UPDATE", "normalUpdate_UpdateSuccess_Time");
                                MainLinkRecorder.getInstance().commitLinkRecord("NORMAL_UPDATE");
                                String product_version_param_key = "newversion";
                                Map<String, String> extParams = new HashMap<String, String>();
                                extParams.put("upgrade_download_time_consume", String.valueOf(consumingTime));
                                extParams.put(product_version_param_key, upgradeVersion);
                                LoggerUtils.logBehaviorWithExtMap(UserBehaviorIdEnum.EVENT, "download_consume_time", "UPGRADE-DOWNLOAD-TIME-CONSUME-0323", "", extParams);

                                // The flag is cleared before verification so that a failed MD5
                                // check does not leave the service looking busy.
                                mIsUpdating = false;

                                TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
                                // Verification and installation of the downloaded file at path s
                                // are moved back onto the urgent executor, because hashing a whole
                                // package is disk-bound work.
                                taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean checkMD5 = false;
                                        //校验安装包完整性才能启动安装
                                        ConfigService config = (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                                        String updateMd5CheckSwitch = config.getConfig("UPDATE_CHECK_MD5");
                                        if ("YES".equalsIgnoreCase(updateMd5CheckSwitch)) {
                                            // Same switch and comparison as in the reuse path, but
                                            // the hash is taken from the file the download manager
                                            // reports in s.
                                            String md5sum = ClientFileUtils.genFileMd5sum(new File(s));
                                            LoggerFactory.getTraceLogger().error("UPDATE", "服务端下发的md5：" + downLoadFileMD5 + ", " + "下载到的文件的md5：" + md5sum);
                                            if (StringUtils.isEmpty(md5sum) || StringUtils.isEmpty(downLoadFileMD5)) {
                                                LoggerFactory.getTraceLogger().info("UPDATE", "存在为空的MD5！无法安装");
                                                onDownloadMd5Failed(forceExitApp, upgradeVersion);
                                            } else {
                                                if (!StringUtils.equalsIgnoreCase(downLoadFileMD5, md5sum)) {
                                                    LoggerFactory.getTraceLogger().error("UPDATE", "apk文件MD5校验失败！");
                                                    onDownloadMd5Failed(forceExitApp, upgradeVersion);
                                                    //删除下载文件
                                                    UpdatePackageManager.getInstance().deletePackageFile(s);
                                                } else {
                                                    LoggerFactory.getTraceLogger().info("UPDATE", "apk文件的MD5校验通过，启动安装");
                                                    checkMD5 = true;
                                                }
                                            }
                                        } else {
                                            LoggerFactory.getTraceLogger().info("UPDATE", "升级MD5校验的开关值为：" + updateMd5CheckSwitch + " ，不做MD5校验");
                                            checkMD5 = true;
                                        }

                                        if (checkMD5) {
                                            // After a verified download the stored
                                            // download-failure and MD5-failure counters are reset,
                                            // so later failures are counted from zero.
                                            AuthUtil.reInitDownloadFailedCount();
                                            AuthUtil.reInitDownloadMd5Failed();

                                            boolean isforce = forceExitApp;
                                            // The type follows the forced flag: forceExitApp true
                                            // gives 33 and the force label, false gives 22 and the
                                            // normal label; the silent value 11 cannot come out of
                                            // this path.
                                            int upgradeType = isforce ? 33 : 22;
                                            // With a null path no installer is started, but a
                                            // forced upgrade still exits the app in the block
                                            // below.
                                            if (s != null) {
                                                String upgradeTypeString = "UPGRADE-NORMAL-160323";
                                                if (22 == upgradeType) {
                                                    upgradeTypeString = "UPGRADE-NORMAL-160323";
                                                } else if (11 == upgradeType) {
                                                    upgradeTypeString = "UPGRADE-SILENT-160323";
                                                } else if (33 == upgradeType) {
                                                    upgradeTypeString = "UPGRADE-FORCE-160323";
                                                }
                                                String product_version_param_key = "newversion";
                                                Map<String, String> extParams = new HashMap<String, String>();
                                                extParams.put(product_version_param_key, upgradeVersion);
                                                LoggerUtils.logKeyBizTrace("UPGRADE-CLICK-INSTALL-160216-001", upgradeTypeString, "UpgradeClickInstall", extParams);

                                                String currentVersion = AppInfo.getInstance().getmProductVersion();
                                                if (!TextUtils.isEmpty(currentVersion)) {
                                                    AuthUtil.setClickInstallCurrentVersion(currentVersion);
                                                }
                                                if (!TextUtils.isEmpty(upgradeVersion)) {
                                                    AuthUtil.setClickUpgradeTargetVersion(upgradeVersion, upgradeType);
                                                }
                                                cacheManager.getMemCacheService().remove("update_info_cache_on_error_key");
                                                removeUpgradeInfoCacheForSilent();
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                Uri uri = Uri.parse("file://" + s);
                                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                                AlipayApplication.getInstance().getApplicationContext().startActivity(intent);
                                            }
                                            // Reached only when the check passed; a forced upgrade
                                            // ends the process here, so the progress-dialog
                                            // cleanup below only runs for non-forced or failed
                                            // installs.
                                            if (forceExitApp) {
                                                //是否退出应用
                                                microApplicationContext.exit();
                                                System.exit(0);
                                            }
                                        }

                                        // Dismisses the progress dialog only while a live top
                                        // activity exists; any Throwable is logged as a warning so
                                        // cleanup cannot crash the executor task.
                                        try {
                                            if(microApplicationContext.getTopActivity()!=null && microApplicationContext.getTopActivity().get()!=null){
                                                microApplicationContext.dismissProgressDialog();
                                            }
                                        } catch(Throwable e) {
                                            LoggerFactory.getTraceLogger().warn("UPDATE", e.getMessage());
                                        }
                                    }
                                });
                                LoggerFactory.getTraceLogger().info("UPDATE", "在线下载onFinish，setDoSilentDownload true");
                            }

                            @Override
                            public void onFailed(DownloadRequest downloadRequest, int i, String s) {
                                // A failed download clears the busy flag at once, so a retry from
                                // the dialog is not blocked by the duplicate guard.
                                mIsUpdating = false;

                                // The failure count is incremented first and then read back, so
                                // the logged upgrade_download_fail_count already includes this
                                // failure.
                                AuthUtil.recordDownloadFailed();
                                Map<String, String> downloadParams = new HashMap<String, String>();
                                downloadParams.put("upgrade_download_fail_count", String.valueOf(AuthUtil.getDownloadFailedCount()));
                                String product_version_param_key = "newversion";
                                downloadParams.put(product_version_param_key, upgradeVersion);
                                LoggerUtils.logBehaviorWithExtMap(UserBehaviorIdEnum.EVENT, "download_failed", "UPGRADE-DOWNLOAD-FAILED-0323", String.valueOf(i), downloadParams);

                                LoggerFactory.getTraceLogger().info("UPDATE", "在线下载onFailed，setDoSilentDownload true");
                                // A forced upgrade cannot be skipped, so after a 4500 ms delay on
                                // the main looper a non-cancelable dialog with only a retry button
                                // is shown; non-forced failures just close the progress dialog.
                                if (forceExitApp) {
                                    //提示升级失败弹出框
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (forceExitApp) {
                                                LoggerFactory.getTraceLogger().info("UPDATE", "强升下载失败!");
                                                try {
                                                    // If there is no top activity the cast or get
                                                    // throws, and the catch below logs the error instead
                                                    // of showing anything.
                                                    UpdateRetryDialog.Builder builder = new UpdateRetryDialog.Builder((Activity) getMicroApplicationContext().getTopActivity().get());
                                                    //title
                                                    builder.setTitle(ResourcesUtil.getStringResource(R.string.retry_download_title));
                                                    //message
                                                    builder.setMessage(ResourcesUtil.getStringResource(R.string.upgrade_download_failed));
                                                    builder.setCancelable(false);
                                                    //确定按钮
                                                    builder.setPositiveButton(ResourcesUtil.getStringResource(R.string.retry_download),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // Retries with startDownload true and forceExitApp
                                                                    // true, which reuses the cached upgrade response
                                                                    // when present and otherwise shows the exit-only
                                                                    // dialog in retryDownload.
                                                                    retryDownload(true, true);
                                                                    LoggerUtils.logBehaviorWithLevel("AccountSecurity", 1, UserBehaviorIdEnum.EVENT, "failinstall", "UC-SECURITY-150925-02", "force_redown");
                                                                }
                                                            });
                                                    builder.show();
                                                    LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.OPENPAGE, "redownload", "FORCE-DOWNLOAD-FAILED-160720", "", "newversion", upgradeVersion);
                                                } catch (Throwable e) {
                                                    LoggerFactory.getTraceLogger().error("UPDATE", "提示升级失败时崩溃！", e);
                                                }
                                            }
                                        }
                                    }, 4500);
                                } else {
                                    try {
                                        if(microApplicationContext.getTopActivity()!=null && microApplicationContext.getTopActivity().get()!=null){
                                            microApplicationContext.dismissProgressDialog();
                                        }
                                    } catch(Throwable e) {
                                        LoggerFactory.getTraceLogger().warn("UPDATE", e.getMessage());
                                    }
                                }

                            }

                            @Override
                            public void onCancel(DownloadRequest downloadRequest) {
                                // A cancelled download clears the flag and, for a forced upgrade,
                                // exits the app, since the old version must not keep running once
                                // the forced download is abandoned.
                                mIsUpdating = false;
                                String product_version_param_key = "newversion";
                                LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.EVENT, "download_canceled", "UPGRADE-DOWNLOAD-CANCELED-161014", "", product_version_param_key, upgradeVersion);
                                //是否退出应用
                                if (forceExitApp) {
                                    microApplicationContext.exit();
                                    System.exit(0);
                                }
                                LoggerFactory.getTraceLogger().info("UPDATE", "在线下载onCancel，setDoSilentDownload true");
                            }
                        };

                        // The request carries no app id, a localized description and title, the
                        // given URL, and a running notification.
                        DownloadRequest downloadRequest = new DownloadRequest();

                        downloadRequest.setAppId(null);
                        downloadRequest.setDescription(ResourcesUtil.getStringResource(R.string.client_update_desc));
                        downloadRequest.setDownloadUrl(downLoadUrl);
                        LoggerFactory.getTraceLogger().info("UPDATE", "nomalUpdate  upgradeVersion = " + upgradeVersion);
                        // File name selection: with a non-empty version the package manager's name
                        // is used unless it is empty; with an empty version the fixed fallback
                        // name is always used. Example: version "10.1" with an empty name from the
                        // manager gives the fallback, and a null version gives the fallback
                        // regardless of the manager.
                        String savedFilePath = UpdatePackageManager.getInstance().getUpgradeApkFileName(upgradeVersion);
                        if (!TextUtils.isEmpty(upgradeVersion)) {
                            if (TextUtils.isEmpty(savedFilePath)) {
                                savedFilePath = "client_upgrade_2233.apk";
                            }
                        } else {
                            savedFilePath = "client_upgrade_2233.apk";
                        }
                        downloadRequest.setFileName(savedFilePath);
                        downloadRequest.setShowRunningNotification(true);
                        downloadRequest.setTitle(ResourcesUtil.getStringResource(R.string.alipay_wallet));

                        // The download is queued before the timing record is initialised and its
                        // phase started; onFinish ends that same "normalUpdate_UpdateSuccess_Time"
                        // phase.
                        extServiceByInterface.addDownload(downloadRequest, downloadCallback);
                        MainLinkRecorder.getInstance().initLinkRecord("NORMAL_UPDATE");
                        MainLinkRecorder.getInstance().startLinkRecordPhase("NORMAL_UPDATE", "normalUpdate_UpdateSuccess_Time");

                    }
                });
            }
        });
    }

    /**
     * Shared handler for MD5 failures from both the reuse and the post-download checks. It may be
     * called from an executor thread, so it records and logs the failure there and posts the retry
     * dialog to the main looper.
     */
    final void onDownloadMd5Failed(final boolean forceExitApp, final String upgradeVersion) {
        //MD5校验失败，记录后提示重新下载
        AuthUtil.recordDownloadMd5Failed();
        Map<String, String> downloadParams = new HashMap<String, String>();
        downloadParams.put("upgrade_download_md5_fail_count", String.valueOf(AuthUtil.getDownloadMd5FailedCount()));
        String product_version_param_key = "newversion";
        downloadParams.put(product_version_param_key, upgradeVersion);
        LoggerUtils.logBehaviorWithExtMap(UserBehaviorIdEnum.EVENT, "download_md5_failed", "UPGRADE-DOWNLOAD-MD5-FAILED-0323", "", downloadParams);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoggerFactory.getTraceLogger().info("UPDATE", "提示(MD5校验失败导致的)升级失败!");
                try {
                    //提示升级失败弹出框
                    UpdateRetryDialog.Builder builder = new UpdateRetryDialog.Builder((Activity) getMicroApplicationContext().getTopActivity().get());
                    //title
                    builder.setTitle(ResourcesUtil.getStringResource(R.string.retry_download_title));
                    //message
                    builder.setMessage(ResourcesUtil.getStringResource(R.string.upgrade_download_failed));
                    //确定按钮
                    builder.setPositiveButton(ResourcesUtil.getStringResource(R.string.retry_download),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The retry button always asks retryDownload to start a
                                    // download with the cached response, passing the forced flag
                                    // on so the no-cache fallback can choose between exit dialog
                                    // and toast.
                                    retryDownload(true, forceExitApp);
                                    LoggerUtils.logBehaviorWithLevel("AccountSecurity", 1, UserBehaviorIdEnum.EVENT, "failinstall", "UC-SECURITY-150925-02", "redown");
                                }
                            });
                    // Only non-forced upgrades get a cancel button; a forced upgrade can only be
                    // retried from this dialog.
                    if (!forceExitApp) {
                        builder.setNegativeButton(ResourcesUtil.getStringResource(R.string.update_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel goes through retryDownload with startDownload
                                        // false, which calls later() on the cached response and
                                        // then clears the retry cache.
                                        retryDownload(false, forceExitApp);
                                        LoggerUtils.logBehaviorWithLevel("AccountSecurity", 1, UserBehaviorIdEnum.EVENT, "failinstall", "UC-SECURITY-150925-02", "cancel");
                                    }
                                });
                    }
                    builder.show();
                    String product_version_param_key = "newversion";
                    LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.OPENPAGE, "redownload", "UC-SECURITY-150925-01", "", product_version_param_key, upgradeVersion);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().info("UPDATE", "提示升级失败时崩溃！");
                    LoggerFactory.getTraceLogger().error("UPDATE", e);
                }
            }
        });
    }

    /**
     * 用重试缓存中的升级信息重新下载或稍后处理；缓存为空时提示失败
     */
    private void retryDownload(boolean startDownload, final boolean forceExitApp) {
        // Reads the raw response that checkAndShowUpdate or updateCacheJustForRetry stored under
        // the retry key; the install paths clear this key, so it is empty after an install was
        // launched.
        ClientUpgradeRes updateRes = (ClientUpgradeRes) cacheManager.getMemCacheService().get(null, "update_info_cache_on_error_key");
        if (updateRes != null) {
            UpdateDialogListener listener = new UpdateDialogListener(updateRes, UpdateServicesImpl.this);
            // Starting a download keeps the cached response, so a further failure can be retried
            // again from the same data.
            if (startDownload) {
                listener.startDownload();
                return;
            }
            // Declining calls later() on the listener and then drops the retry cache, so another
            // retry finds nothing and falls to the no-cache branch.
            listener.later();
            cacheManager.getMemCacheService().remove("update_info_cache_on_error_key");
            return;
        }
        // With nothing cached, a forced upgrade gets a dialog whose only button exits the app,
        // while a normal upgrade gets a short toast.
        if (forceExitApp) {
            try {
                UpdateRetryDialog.Builder builder = new UpdateRetryDialog.Builder((Activity) getMicroApplicationContext().getTopActivity().get());
                builder.setTitle(ResourcesUtil.getStringResource(R.string.update_fail_retry_title));
                builder.setMessage(ResourcesUtil.getStringResource(R.string.update_fail_retry));
                builder.setPositiveButton(ResourcesUtil.getStringResource(R.string.exit_wallet),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (forceExitApp) {
                                    //是否退出应用
                                    getMicroApplicationContext().exit();
                                    System.exit(0);
                                }
                            }
                        });
                builder.show();
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().info("UPDATE", "提示升级失败时崩溃！");
                LoggerFactory.getTraceLogger().error("UPDATE", e);
            }
        } else {
            LoggerFactory.getTraceLogger().info("UPDATE", "重试下载，非强升，updateRes 为空 或者 UpdateUtils.getMainActivity()为false");
            getMicroApplicationContext().Toast(ResourcesUtil.getStringResource(R.string.update_fail_retry), Toast.LENGTH_SHORT);
        }

        // Both cache branches return early, so this event is logged only when the retry cache was
        // empty, tagged with the forced flag.
        LoggerUtils.logBehaviorWithLevel("AccountSecurity", 2, UserBehaviorIdEnum.EVENT, "nocache", "UC-SECURITY-150926-01", String.valueOf(forceExitApp));
    }

    @Override
    public void update(final UpdateInfo update) {
        // Login-provided info is converted and tagged "upgrade_from_login"; updateImmediately
        // skips the interval, network and user checks for this source.
        ClientUpgradeRes versionUpdateCheck = UpdateUtils.convert(update);
        ClientUpgradeResWrap updateResWrap = new ClientUpgradeResWrap();
        updateResWrap.clientUpgradeRes = versionUpdateCheck;
        updateResWrap.dataSourceType = "upgrade_from_login";
        checkAndShowUpdate(updateResWrap);
    }

    @Override
    public void update(final UpgradeSyncInfo upgradeSyncInfo) {
        // Sync-provided info is tagged "upgrade_from_sync", so updateImmediately applies the
        // interval, network and user-id checks before showing a dialog.
        ClientUpgradeRes versionUpdateCheck = UpdateUtils.convert(upgradeSyncInfo);
        ClientUpgradeResWrap updateResWrap = new ClientUpgradeResWrap();
        updateResWrap.clientUpgradeRes = versionUpdateCheck;
        updateResWrap.dataSourceType = "upgrade_from_sync";
        checkAndShowUpdate(updateResWrap);
    }

    /**
     * 和rpc不同的是不需要convert，进入来源为同步接口的处理
     *
     * @param update
     */
    @Override
    public void updateRpcRes(final ClientUpgradeRes update) {
        // The response is already a ClientUpgradeRes, so no conversion is needed; it is tagged as
        // a sync source and therefore goes through the same gates as sync info.
        ClientUpgradeResWrap updateResWrap = new ClientUpgradeResWrap();
        updateResWrap.clientUpgradeRes = update;
        updateResWrap.dataSourceType = "upgrade_from_sync";
        checkAndShowUpdate(updateResWrap);
    }

    /**
     * 更新cache，为重试做准备
     *
     * @param update
     */
    @Override
    public void updateCacheJustForRetry(Object update) {
        // Only refreshes the retry cache; the dialog cache is not touched, so no dialog is
        // scheduled by this call.
        LoggerFactory.getTraceLogger().info("UPDATE", "开始更新重试缓存");
        ClientUpgradeRes versionUpdateCheck = null;

        //validate update
        if (update instanceof ClientUpgradeRes) {
            versionUpdateCheck = (ClientUpgradeRes) update;
        } else if (update instanceof UpdateInfo) {
            versionUpdateCheck = UpdateUtils.convert((UpdateInfo) update);
        }

        if (versionUpdateCheck != null) {
            cacheManager.getMemCacheService().put(null, null, "update_info_cache_on_error_key", versionUpdateCheck);
            LoggerFactory.getTraceLogger().info("UPDATE", "成功更新了重试缓存");
        }
    }

    /**
     * 更新已知的升级包，直接弹升级对话框
     */
    @Override
    public void updateImmediately(final Activity activity) {
        // The whole method holds the service's monitor, including the three-second sleep at the
        // end, so concurrent calls run one after another at least three seconds apart.
        synchronized (UpdateServicesImpl.this) {
            /************** 从service的cache中获取的 ClientUpgradeContext, 可能是Login触发的，也可能是同步触发的 ***********/
            ClientUpgradeResWrap updateResWrap = (ClientUpgradeResWrap) this.cacheManager.getMemCacheService().get(null, "about_update_info_cache_key");
            if (updateResWrap == null) {
                LoggerFactory.getTraceLogger().debug("UPDATE", "updateImmediately updateResWrap == null");
                return;
            } else if (updateResWrap.clientUpgradeRes == null) {
                LoggerFactory.getTraceLogger().debug("UPDATE", "updateImmediately clientUpgradeRes == null");
                return;
            }

            /********** 是否静默期内、网络条件、用户条件的 判断逻辑isConformPopDialogCondition *********/
            String dataSourceType = updateResWrap.dataSourceType;
            LoggerFactory.getTraceLogger().debug("UPDATE", "升级信息来源：" + dataSourceType);

            boolean isConformPopDialogCondition = true;
            // Only sync-sourced info is gated. It is rejected while inside the interval started by
            // the last popup, when the current network does not match the server's netType, or
            // when the server's userId fails the user check; login-sourced info always passes.
            if ("upgrade_from_sync".equals(dataSourceType)) {
                //1、静默期内不处理弹框逻辑
                if (UpdateUtils.isInUpgradeInterval()) {
                    LoggerFactory.getTraceLogger().debug("UPDATE", "updateImmediately() 在静默期内，不处理弹框逻辑isConformPopDialogCondition=" + (false));
                    isConformPopDialogCondition = false;
                } else
                //2、判断网络条件
                {
                    ClientUpgradeRes clientUpgradeRes = updateResWrap.clientUpgradeRes;
                    if (clientUpgradeRes != null && !UpdateUtils.checkNetWorkCondition(clientUpgradeRes.netType)) {
                        LoggerFactory.getTraceLogger().debug("UPDATE", "updateImmediately() 当前客户端网络类型不符合服务端下发的网络类型 isConformPopDialogCondition=" + false);
                        isConformPopDialogCondition = false;
                    } else
                    //3、判断用户条件
                    {
                        if (clientUpgradeRes != null && !UpdateUtils.checkUserIdCondition(clientUpgradeRes.userId)) {
                            LoggerFactory.getTraceLogger().debug("UPDATE", "updateImmediately() userid 不是同一个");
                            isConformPopDialogCondition = false;
                        }
                        LoggerFactory.getTraceLogger().debug("UPDATE", "updateImmediately() 符合条件isConformPopDialogCondition=" + (isConformPopDialogCondition));
                    }
                }
            } else {
                LoggerFactory.getTraceLogger().debug("UPDATE", "updateImmediately() 符合条件isConformPopDialogCondition=" + (isConformPopDialogCondition));
            }


            if (!isConformPopDialogCondition) {
                LoggerFactory.getTraceLogger().debug("UPDATE", "updateImmediately 不满足弹框条件 return");
                return;
            }


            /********************* 各种逻辑判断后，最终调起对话框弹框的地方 ********************/
            /** 从service的cache中获取的 ClientUpgradeRes, 并通过clientUpgradeRes的resultStatus状态判断是哪种弹框 **/
            if (updateResWrap.clientUpgradeRes != null) {
                // If the previous dialog is still on screen the new info is discarded from the
                // cache rather than stacking a second dialog.
                if (updateDialog != null && updateDialog.isShowing()) {
                    cacheManager.getMemCacheService().remove("about_update_info_cache_key");
                    return;
                }

                final ClientUpgradeRes clientUpgradeRes = updateResWrap.clientUpgradeRes;

                try {
                    //记录升级版本
                    AuthUtil.setUpgradeVersion(clientUpgradeRes.upgradeVersion);

                    LoggerFactory.getTraceLogger().info("UPDATE", "发现新版本:" + clientUpgradeRes.newestVersion + " resultStatus:" + clientUpgradeRes.resultStatus);

                    // Starts two timing phases on the NORMAL_UPDATE record; the silent phase is
                    // ended when the silent-install dialog shows and the normal phase when the
                    // normal reminder dialog shows.
                    MainLinkRecorder.getInstance().initLinkRecord("NORMAL_UPDATE");
                    MainLinkRecorder.getInstance().startLinkRecordPhase("NORMAL_UPDATE", "normalUpdate_Bombox_Time");

                    MainLinkRecorder.getInstance().initLinkRecord("NORMAL_UPDATE");
                    MainLinkRecorder.getInstance().startLinkRecordPhase("NORMAL_UPDATE", "silentUpdate_Bombox_Time");

                    //静默升级
                    final int silentUpdateFlag = checkSilentUpdateState(clientUpgradeRes);

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    boolean showRemindDialog = false;
                    // 202 and 204 lead to the reminder dialog below, 203 and 206 post the forced
                    // dialog here, and any other status shows nothing; in that case the dialog
                    // cache entry is left in place.
                    switch (clientUpgradeRes.resultStatus) {
                        case 202:
                            LoggerFactory.getTraceLogger().debug("UPDATE", "updateImmediately:单次提醒类型");
                            showRemindDialog = true;
                            break;
                        case 203://强制更新
                        case 206:
                            //强制弹出
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LoggerFactory.getTraceLogger().info("UPDATE", "topActivity status: " + (activity != null ? activity.isFinishing() : "null"));
                                    if (activity != null && !activity.isFinishing()) {
                                        try {
                                            // The cache entry is removed before the dialog is
                                            // built, so a later updateImmediately does not pop it
                                            // again even if building the dialog fails.
                                            cacheManager.getMemCacheService().remove("about_update_info_cache_key");
                                            try {
                                                String title = ResourcesUtil.getStringResource(R.string.about_update_find_new_version);
                                                String positive = ResourcesUtil.getStringResource(R.string.about_update_now).toString();

                                                String message = clientUpgradeRes.guideMemo;
                                                if (TextUtils.isEmpty(message)) {
                                                    message = "";
                                                }
                                                // Turns the two-character sequence backslash plus n
                                                // sent by the server into a real line break; for
                                                // example the memo text a\nb becomes two lines, a
                                                // and b.
                                                message = message.replaceAll("\\\\n", "\n");
                                                // Single-button alert that cannot be closed:
                                                // isCanClosed is false, and the key listener below
                                                // consumes every key, including back.
                                                alert(activity, title, message, positive, new UpdateDialogListener(clientUpgradeRes, UpdateServicesImpl.this), new DialogInterface.OnKeyListener() {
                                                    @Override
                                                    public boolean onKey(DialogInterface dialog, int keyCode,
                                                                         KeyEvent event) {
                                                        // Returning true marks every key event as handled,
                                                        // so the back key cannot dismiss the forced dialog.
                                                        return true;
                                                    }
                                                }, false);

                                                String product_version_param_key = "newversion";
                                                LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.OPENPAGE, "ForceUpgradeAfterLogin.show",
                                                        "UC-QZSJ-160201-01", "", product_version_param_key, clientUpgradeRes.upgradeVersion);

                                                LoggerFactory.getTraceLogger().info("UPDATE", "强制升级弹框 ，sync版本后可以走到这里，setDoSilentDownload false");
                                            } catch (Throwable e) {
                                                updateDialog = null;
                                                LoggerFactory.getTraceLogger().error("UPDATE", "强制升级弹框异常，sync版本后可以走到这里 setDoSilentDownload true", e);
                                            }
                                        } catch (Throwable e) {
                                            updateDialog = null;
                                            LoggerFactory.getTraceLogger().error("UPDATE", e);
                                        }
                                    }
                                }
                            });
                            break;
                        case 204:
                            showRemindDialog = true;
                            break;
                        default:
                            break;
                    }

                    //202、204 按静默状态弹框
                    if (showRemindDialog) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LoggerFactory.getTraceLogger().info("UPDATE", "topActivity: " + (activity != null ? activity.getClass().getName() + " status: " + activity.isFinishing() : "null"));
                                // A missing or finishing activity only logs an error; the cache
                                // entry stays, so a later call can still show the reminder.
                                if (activity == null || activity.isFinishing()) {
                                    LoggerFactory.getTraceLogger().error("UPDATE", "topActivity == null || topActivity.isFinishing()");
                                } else {
                                    try {
                                        cacheManager.getMemCacheService().remove("about_update_info_cache_key");
                                        // Flag 2 means a verified package is already on disk, so
                                        // the silent-install dialog is offered; any other value
                                        // falls to the normal download dialog.
                                        if (1 == silentUpdateFlag) {
                                            //静默, 不弹框
                                            LoggerFactory.getTraceLogger().info("UPDATE", "不弹任何框 ");
                                        } else if (2 == silentUpdateFlag) {
                                            // 已下载好的安装包通过校验，弹静默安装框
                                            try {
                                                String title = ResourcesUtil.getStringResource(R.string.silent_update_find_new_version);
                                                String positive = ResourcesUtil.getStringResource(R.string.silent_update_install).toString();
                                                String negetive = ResourcesUtil.getStringResource(R.string.silent_update_next_time).toString();

                                                String message = clientUpgradeRes.guideMemo;
                                                if (TextUtils.isEmpty(message)) {
                                                    message = "";
                                                }
                                                message = message.replaceAll("\\\\n", "\n");

                                                DialogInterface.OnKeyListener interceptBackKeyListener = new DialogInterface.OnKeyListener() {
                                                    @Override
                                                    public boolean onKey(DialogInterface dialog, int keyCode,
                                                                         KeyEvent event) {
                                                        return true;
                                                    }
                                                };

                                                // The silent listener receives a callback that is
                                                // run when the user chooses to install the
                                                // already-downloaded package.
                                                SilentUpdateDialogListener silentUpdateDialogListener = new SilentUpdateDialogListener(clientUpgradeRes, UpdateServicesImpl.this
                                                        , new SilentUpdateDialogListener.SilentInstallListener() {
                                                    @Override
                                                    public void clickSilentInstall() {
                                                        //静默升级》静默安装》立即安装
                                                        String string = UpdatePackageManager.getInstance().getUpgradeApkFilePath(clientUpgradeRes.upgradeVersion);
                                                        if (string != null) {
                                                            String upgradeVersion = clientUpgradeRes.upgradeVersion;
                                                            // Fixed at 11 here, so the if-chain picks the
                                                            // silent-upgrade label for the install trace.
                                                            int upgradeType = 11;

                                                            String upgradeTypeString = "UPGRADE-NORMAL-160323";
                                                            if (22 == upgradeType) {
                                                                upgradeTypeString = "UPGRADE-NORMAL-160323";
                                                            } else if (11 == upgradeType) {
                                                                upgradeTypeString = "UPGRADE-SILENT-160323";
                                                            } else if (33 == upgradeType) {
                                                                upgradeTypeString = "UPGRADE-FORCE-160323";
                                                            }
                                                            String product_version_param_key = "newversion";
                                                            Map<String, String> extParams = new HashMap<String, String>();
                                                            extParams.put(product_version_param_key, upgradeVersion);
                                                            LoggerUtils.logKeyBizTrace("UPGRADE-CLICK-INSTALL-160216-001", upgradeTypeString, "UpgradeClickInstall", extParams);

                                                            String currentVersion = AppInfo.getInstance().getmProductVersion();
                                                            if (!TextUtils.isEmpty(currentVersion)) {
                                                                AuthUtil.setClickInstallCurrentVersion(currentVersion);
                                                            }
                                                            if (!TextUtils.isEmpty(upgradeVersion)) {
                                                                AuthUtil.setClickUpgradeTargetVersion(upgradeVersion, upgradeType);
                                                            }
                                                            // Same cleanup as the other install paths: the retry
                                                            // cache and the silent metadata are cleared before
                                                            // the installer is opened.
                                                            cacheManager.getMemCacheService().remove("update_info_cache_on_error_key");

                                                            removeUpgradeInfoCacheForSilent();

                                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                            Uri uri = Uri.parse("file://" + string);
                                                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                                            AlipayApplication.getInstance().getApplicationContext().startActivity(intent);
                                                        }
                                                    }
                                                });

                                                // Two-button alert: the same listener object handles
                                                // both buttons, the key listener swallows back, and
                                                // the dialog cannot be cancelled.
                                                alert(activity, title, message, positive,
                                                        silentUpdateDialogListener, negetive,
                                                        silentUpdateDialogListener,
                                                        interceptBackKeyListener,
                                                        false);


                                                // Ends the silent dialog phase started in
                                                // updateImmediately and commits the record once the
                                                // dialog is shown.
                                                MainLinkRecorder.getInstance().endLinkRecordPhase("NORMAL_UPDATE", "silentUpdate_Bombox_Time");
                                                MainLinkRecorder.getInstance().commitLinkRecord("NORMAL_UPDATE");


                                                String product_version_param_key = "newversion";
                                                LoggerUtils.logKeyBizTraceSingle("SILENT-UPGRADE", "HomeSilentUpgrade.show",
                                                        "160201-01", product_version_param_key, clientUpgradeRes.upgradeVersion);

                                                LoggerFactory.getTraceLogger().info("UPDATE", "静默弹框");
                                            } catch (Throwable t) {
                                                LoggerFactory.getTraceLogger().error("UPDATE", "静默弹框异常", t);
                                                updateDialog = null;
                                            }
                                        } else {
                                            try {
                                                String title = ResourcesUtil.getStringResource(R.string.about_update_find_new_version);
                                                String positive = ResourcesUtil.getStringResource(R.string.about_update_now).toString();
                                                String negetive = ResourcesUtil.getStringResource(R.string.about_update_next_time_to_choice).toString();

                                                String message = clientUpgradeRes.guideMemo;
                                                if (TextUtils.isEmpty(message)) {
                                                    message = "";
                                                }
                                                message = message.replaceAll("\\\\n", "\n");

                                                // One UpdateDialogListener serves both the
                                                // update-now and next-time buttons, built from the
                                                // same cached response.
                                                UpdateDialogListener baseUpdateDialogListener = new UpdateDialogListener(clientUpgradeRes, UpdateServicesImpl.this);
                                                alert(activity, title, message, positive, baseUpdateDialogListener, negetive,
                                                        baseUpdateDialogListener, new DialogInterface.OnKeyListener() {
                                                            @Override
                                                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                                                 KeyEvent event) {
                                                                return true;
                                                            }
                                                        }, false);

                                                // Ends the normal dialog phase and commits the
                                                // record once the normal reminder dialog has been
                                                // shown.
                                                MainLinkRecorder.getInstance().endLinkRecordPhase("NORMAL_UPDATE", "normalUpdate_Bombox_Time");
                                                MainLinkRecorder.getInstance().commitLinkRecord("NORMAL_UPDATE");

                                                String product_version_param_key = "newversion";
                                                LoggerUtils.logBehaviorWithViewId("AccountSecurity", UserBehaviorIdEnum.OPENPAGE,
                                                        "upgrade", "MM-0104-1", "show", "remindUpgradeView",
                                                        product_version_param_key, clientUpgradeRes.upgradeVersion);


                                                LoggerFactory.getTraceLogger().info("UPDATE", "普通弹框 ，setDoSilentDownload false");

                                            } catch (Throwable e) {
                                                LoggerFactory.getTraceLogger().error("UPDATE", "普通弹框异常 setDoSilentDownload true", e);
                                                // On failure the dialog reference is reset so a
                                                // later updateImmediately is not blocked by the
                                                // isShowing check.
                                                updateDialog = null;
                                            }
                                        }
                                    } catch (Throwable e) {
                                        updateDialog = null;
                                        LoggerFactory.getTraceLogger().error("UPDATE", e);
                                    }
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("UPDATE", "updateImmediately异常", e);
                }
                try {
                    // Pauses for three seconds while still holding the monitor, which spaces out
                    // consecutive updateImmediately calls.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    LoggerFactory.getTraceLogger().error("UPDATE", e);
                }
            }
        }
    }

    /**
     * 检查静默下载的安装包：2 表示安装包已下载且MD5校验通过，3 表示不满足静默安装条件
     *
     * @return
     */
    private static int checkSilentUpdateState(ClientUpgradeRes upgradeMetaData) {
        // Starts from 3 and returns 2 only when the channel is not blacklisted, a regular file
        // exists at the version's path, both MD5 values are non-empty, and they match without
        // regard to case. Every other outcome, including any Throwable, returns 3, so 1 is never
        // produced here.
        int result = 3;
        try {

            //判断是不是在黑名单渠道内
            if (UpgradeSilentDriveEventController.isInBlackChannel()) {
                LoggerFactory.getTraceLogger().debug("UPDATE", "弹框前校验，该渠道在黑名单，不弹静默提示框");
                return 3;
            }

            //是否已经后台下载好
            String upgradeVersion = upgradeMetaData.upgradeVersion;
            String fullMd5 = upgradeMetaData.fullMd5;

            String string = UpdatePackageManager.getInstance().getUpgradeApkFilePath(upgradeVersion);
            // The hash is taken before the existence check; if hashing or path handling throws,
            // the catch below returns 3.
            String md5sum = ClientFileUtils.genFileMd5sum(new File(string));
            LoggerFactory.getTraceLogger().debug("UPDATE", "静默下载或者已经下载好的文件检测，服务端下发的md5：" + fullMd5 + ", " + "下载到的文件的md5：" + md5sum);
            File file = new File(string);
            // Missing files and directories both give 3, which leads updateImmediately to the
            // normal download dialog.
            if (!file.exists()) {
                return result;
            }
            if (!file.isFile()) {
                return result;
            }
            if (StringUtils.isEmpty(md5sum) || StringUtils.isEmpty(fullMd5)) {
                LoggerFactory.getTraceLogger().debug("UPDATE", "静默下载或者已经下载好的文件检测，本地 md5或服务端给的fullmd5为空");
                return result;//不安装
            } else {
                // Example: fullMd5 "ABC123" and a local hash "abc123" match because the comparison
                // ignores case, giving 2.
                if (StringUtils.equalsIgnoreCase(fullMd5, md5sum)) {
                    result = 2;
                } else {
                    LoggerFactory.getTraceLogger().debug("UPDATE", "静默下载或者已经下载好的文件检测，apk文件MD5校验失败！");
                    return result;//不安装
                }
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("UPDATE", "checkSilentUpdateState error ", t);
            return result;//不安装
        }
        return result;
    }

    /**
     * @param title 对话框的标题
     * @param text  对话框中的正文
     */
    @Override
    public void alert(Context ctx, String title, String text, String positive, DialogInterface.OnClickListener listener, DialogInterface.OnKeyListener keyListener, boolean isCanClosed) {
        // Single-button form: delegates with no negative label or listener and no extras, so the
        // popup time is always stamped.
        alert(ctx, title, text, positive, listener, null, null, keyListener, isCanClosed, null);
    }

    /**
     * @param title 对话框的标题
     * @param text  对话框中的正文
     */
    public void alert(Context ctx, String title, String text, String positive, DialogInterface.OnClickListener listener, String negetive, DialogInterface.OnClickListener negeListener, DialogInterface.OnKeyListener keyListener, boolean isCanClosed) {
        // Two-button form without extras; it also always stamps the popup time.
        alert(ctx, title, text, positive, listener, negetive, negeListener, keyListener, isCanClosed, null);
    }

    public void alert(Context ctx, String title, String text, String positive, DialogInterface.OnClickListener listener, String negetive, DialogInterface.OnClickListener negeListener, DialogInterface.OnKeyListener keyListener, boolean isCanClosed, Bundle extras) {

        // Builds the common update dialog from the given parts; whether it can be cancelled is
        // controlled only by isCanClosed.
        UpdateCommonDialog.Builder b = new UpdateCommonDialog.Builder(ctx);
        b.setCancelable(isCanClosed);
        b.setTitle(title);
        b.setMessage(text);
        b.setOnKeyListener(keyListener);
        b.setPositiveButton(positive, listener);
        b.setNegativeButton(negetive, negeListener);
        // Kept so updateImmediately can check isShowing before popping another dialog.
        updateDialog = b.show();

        //区分是否是从关于检测手动检测发起的升级流程
        String upgradeFromMeta = null;
        // Only the "upgrade_dialog_from_where" extra is read; a null bundle leaves upgradeFromMeta
        // null and the stamping branch runs.
        if (extras != null) {
            upgradeFromMeta = extras.getString("upgrade_dialog_from_where");
        }

        // A dialog triggered from the about page's manual check does not stamp the popup time;
        // every other dialog does, which starts the interval that updateImmediately consults for
        // sync-sourced info.
        if("upgrade_from_about_check".equals(upgradeFromMeta)) {
            LoggerFactory.getTraceLogger().debug("UPDATE", "由关于页检测升级触发弹框，不设置静默期");
        } else {
            //弹框时间，更新静默时间位置，进入静默期
            UpdateUtils.setPopUpgradeDialogTime(System.currentTimeMillis());
        }


    }

    @Override
    public boolean isUpdating() {
        // Returns the raw flag; a flag that has passed the six-hour limit is only cleared when
        // checkAndShowUpdate runs.
        return mIsUpdating;
    }

    @Override
    public void reInitUpdateDialog() {
        LoggerFactory.getTraceLogger().debug("UPDATE", "reInitDialogState");
        // Dropping the reference makes the next updateImmediately treat no dialog as showing, even
        // if one is still on screen.
        updateDialog = null;
    }

    /**
     * 登陆或同步返回升级信息后，统一判断是否缓存并准备弹框
     *
     * @param clientUpgradeRes
     */
    private void checkAndShowUpdate(final ClientUpgradeResWrap clientUpgradeRes) {
        // Entry point for every update(...) and updateRpcRes call; a wrap without a response is
        // ignored.
        final ClientUpgradeRes versionUpdateCheck = clientUpgradeRes.clientUpgradeRes;
        if (versionUpdateCheck == null) {
            return;
        }

        //弹框条件
        boolean isConformPopDialogCondition = false;
        // Status 201 never leads to a popup. Status 202 is throttled by the time since the last
        // single-upgrade record, and every other status passes this step.
        if ((versionUpdateCheck != null && versionUpdateCheck.resultStatus != 201)) {
            int resultStatus = versionUpdateCheck.resultStatus;
            if (resultStatus == 202) {
                long lastSingleUpgradeTime = AuthUtil.getLastSingleUpgradeTime();
                long popDialogInterval = System.currentTimeMillis() - lastSingleUpgradeTime;


                // The server value is in minutes and is converted to ms; zero or a negative value
                // falls back to 604800000 ms, which is seven days. Example: 30 minutes gives
                // 1,800,000 ms, so if the last record was 1,000,000 ms ago the 202 info is
                // dropped.
                long upgradeValidTime = versionUpdateCheck.upgradeValidTime;
                long upgradeValidTimeValue = 604800000L;
                if (upgradeValidTime > 0) {
                    upgradeValidTimeValue = upgradeValidTime * 60 * 1000;
                }
                LoggerFactory.getTraceLogger().debug("UPDATE", "popDialogInterval:" + popDialogInterval + ": upgradeValidTime" + upgradeValidTimeValue);
                if (popDialogInterval < upgradeValidTimeValue) {
                    isConformPopDialogCondition = false;
                } else {
                    isConformPopDialogCondition = true;
                }
            } else {
                isConformPopDialogCondition = true;
                LoggerFactory.getTraceLogger().info("UPDATE", "versionUpdateCheck.resultStatus != 202");
            }
        }

        if (!isConformPopDialogCondition) {
            return;
        }


        //是否正在更新
        boolean isUpdatingAndUpdateStateTimeReasonable = false;
        {
            LoggerFactory.getTraceLogger().info("UPDATE", "isUpdatingAndUpdateStateTimeReasonable() mIsUpdating: " + mIsUpdating);

            // A true flag blocks new info only while the download is younger than six hours.
            // Example: started seven hours ago gives 25,200,000 ms, which is not below 21,600,000,
            // so the flag is cleared and the new info is accepted.
            if (!mIsUpdating) {
                isUpdatingAndUpdateStateTimeReasonable = false;
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                long currentIntervalMillis = currentTimeMillis - updateStartTime;

                long numOfMilliSeconds = updatingTimeout;

                if (currentIntervalMillis < numOfMilliSeconds) {
                    isUpdatingAndUpdateStateTimeReasonable = true;
                } else {
                    isUpdatingAndUpdateStateTimeReasonable = false;
                    mIsUpdating = false;
                }
            }

        }

        if (isUpdatingAndUpdateStateTimeReasonable) {
            return;
        }

        // Accepted info is stored twice: the wrap, which keeps its source tag, for
        // updateImmediately, and the raw response for retryDownload; both entries are replaced by
        // each accepted call.
        cacheManager.getMemCacheService().put(null, null, "about_update_info_cache_key", clientUpgradeRes);
        cacheManager.getMemCacheService().put(null, null, "update_info_cache_on_error_key", clientUpgradeRes.clientUpgradeRes);
        // Initialises UpdateAlertHelper with the micro application context once new info has been
        // cached.
        UpdateAlertHelper.getInstance(getMicroApplicationContext()).init();

        //更新静默升级元数据信息
        updateUpgradeInfoCacheForSilent(clientUpgradeRes.clientUpgradeRes);
    }

    /**
     * 更新upgrade里面用于静默升级的信息
     *
     * @param clientUpgradeRes
     */
    public void updateUpgradeInfoCacheForSilent(ClientUpgradeRes clientUpgradeRes) {
        LoggerFactory.getTraceLogger().info("UPDATE", "更新静默升级信息");
        // Delegates to UpgradeSilentManager; every install path in this service calls the matching
        // remove method before launching the installer.
        UpgradeSilentManager.updateUpgradeInfoForSilent(clientUpgradeRes);
    }

    public void removeUpgradeInfoCacheForSilent() {
        LoggerFactory.getTraceLogger().info("UPDATE", "删除静默升级信息");
        UpgradeSilentManager.removeUpgradeInfoForSilent();
    }


    /**
     * @param channelId        当前的packageChannel
     * @param clientupgradeURL 更新的渠道
     * @param splitStr         通过什么字符串进行分割 csListChannelIds.split(strSplit)
     * @return true 匹配成功
     */
    public static boolean isHaveCurrentChannelId(String channelId, String clientupgradeURL, String splitStr) {
        // Splits the channel list with String.split, so splitStr is a regular expression and
        // characters such as "|" need escaping. Example: channelId "abc", list "x,ABC,y" and
        // splitter "," give true, since the comparison ignores case. An empty list gives false,
        // and any exception is logged with the result left false.
        boolean resultblong = false;
        try {
            if (!TextUtils.isEmpty(clientupgradeURL)) {
                String[] strSplit = clientupgradeURL.split(splitStr);
                if (strSplit != null && strSplit.length > 0) {
                    for (String str : strSplit) {
                        // The loop does not stop at the first match, but the result only ever
                        // changes from false to true, so extra matches do not change it.
                        if (str.equalsIgnoreCase(channelId)) {
                            resultblong = true;
                        }
                    }
                }
            }

        } catch (Throwable ex) {
            LoggerFactory.getTraceLogger().error("UPDATE", ex.getMessage());
        }
        LoggerFactory.getTraceLogger().info("UPDATE", "isHaveCurrentChannelId is " + resultblong);
        return resultblong;
    }
}
