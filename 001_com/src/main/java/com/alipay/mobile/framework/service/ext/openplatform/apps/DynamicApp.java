/*
 * Keeps a downloadable app package unpacked under "<filesDir>/apps/<appId>/<appVersion>/".
 * downloadApp queues a task on an IO executor, and that task asks the external download manager
 * for either the incremental patch or the full package. When the download finishes, the callback
 * passes the file to installApp, which unzips a full package or patches the previous package
 * version's tree through BasePatcher. finishInstall reports results through onInstallComplete and
 * broadcastForApp, and on success removes other version directories; a failed patch instead
 * restarts a full download. The installing flag, shared by installApp and isInstalled, keeps a
 * half-written directory from counting as installed.
 */
package com.alipay.mobile.framework.service.ext.openplatform.apps;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.helper.ZipHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.patch.BasePatcher;
import com.alipay.mobile.common.utils.IOUtil;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.download.DownloadCallback;
import com.alipay.mobile.framework.service.ext.download.DownloadRequest;
import com.alipay.mobile.framework.service.ext.download.ExternalDownloadManager;
import com.alipay.mobile.framework.service.ext.openplatform.AppUtils;
import com.alipay.mobile.framework.service.ext.openplatform.CommonLogAgentUtil;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DynamicApp extends App{
    /**
     * Absolute root ending in "/"; every install path is built from it by plain string
     * concatenation, so the trailing slash is required.
     */
    private final String appsDir;
    /**
     * Null in this class; each subclass constructor assigns it before any logging happens.
     */
    protected String logTag;
    /**
     * Resolved while the object is constructed, so the task service must already be registered
     * before any instance is created.
     */
    private final TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
	private final ThreadPoolExecutor executor = taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO);
	/**
	 * Set once a package file is known to exist and cleared on every later exit from installApp,
	 * including the catch block; while it is true, isInstalled reports false and a second
	 * installApp call returns false at once.
	 */
	private boolean installing = false;

    public DynamicApp() {
        appsDir = AlipayApplication.getInstance().getMicroApplicationContext().getApplicationContext()
                .getFilesDir().getAbsolutePath()
                + "/apps/";
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * installApp chooses the install route by whether the file name ends in "_op", so the
     * "_op_patch" suffix sends patch downloads to applyPatch. Example: appId "A", version "3" with
     * an increment URL set gives the file name "A_3_op_patch".
     */
    public String getPostfix() {
        if(!TextUtils.isEmpty(appInfo.getIncrementPkgUrl())) {
            return "_op_patch";
        } else {
            return "_op";
        }
    }

    /**
     * Reads the text of the first version element in the installed Manifest.xml, or "" if it
     * cannot be read.
     */
    protected String getInstalledVersion() {
        return getManifestAttribute("version");
    }
    
    /**
     * Example: appsDir ".../files/apps/", appId "A", version "3" give ".../files/apps/A/3/";
     * cleanOldVersions compares against this exact string, trailing slash included.
     */
    public String getInstalledPath() {
        return appsDir + getAppId() + "/" + getAppVersion() + "/";
    }

	@Override
	public boolean isNeedUpgrade() {
		return false;
	}

	/**
	 * Only the full-package URL from getDownloadUrl is checked with the download manager; an app
	 * without a download URL never reports downloading.
	 */
	@Override
	public boolean isDownloading() {
		if (!hasDownloadUrl()) {
			return false;
		}

		boolean bret = false;
		ExternalDownloadManager downloadServcie = (ExternalDownloadManager) AlipayApplication
				.getInstance()
				.getMicroApplicationContext()
				.getExtServiceByInterface(ExternalDownloadManager.class.getName());
		bret = downloadServcie.isDownloading(getDownloadUrl());
		return bret;
	}

	@Override
	public boolean isInstallBySystem() {
		return false;
	}

	/**
	 * An app with no download URL has nothing to fetch and counts as installed; otherwise its
	 * version directory must exist and no install may be running.
	 */
	@Override
	public boolean isInstalled() {
		if (!hasDownloadUrl()) {
			return true;
		}

		boolean bret = false;
		File file = new File(getInstalledPath());
		bret = (file.exists() && !installing);
		return bret;
	}

	/**
	 * Final, so every download goes through the executor and the caller's thread never does the
	 * download or the unzip.
	 */
	@Override
	public final void downloadApp() {
		executor.execute(new AppInstallTask(this));
	}

    /**
     * Executor job that always downloads with a visible notification.
     */
    public class AppInstallTask extends Task {
        AppInstallTask(App app) {
            super(app);
        }

        @Override
        public void runTask() {
            doDownloadApp(true);
        }
    }

    /**
     * Downloads the app's package (its patch when there is one) and installs it once it is there;
     * showNotification shows the download to the user.
     */
    protected void doDownloadApp(boolean showNotification) {
        if (!hasDownloadUrl()) {
            return;
        }
        // The increment URL wins whenever it is non-empty; getPostfix tests the same field, so the
        // patch URL and the "_op_patch" file name always go together.
        String url = TextUtils.isEmpty(appInfo.getIncrementPkgUrl()) ? getDownloadUrl() : appInfo.getIncrementPkgUrl();
        ExternalDownloadManager downloadManager = (ExternalDownloadManager) AlipayApplication.getInstance()
                .getMicroApplicationContext().getExtServiceByInterface(ExternalDownloadManager.class.getName());
        // A download already running for the same URL is not queued again, and no callback is
        // registered for this call.
        if (downloadManager.isDownloading(url)) {
            return;
        }
        DownloadRequest request = new DownloadRequest();
        request.setAppId(getAppId());
        request.setTitle(getName(""));
        request.setDownloadUrl(url);
        request.setFileName(getAppId() + "_" + getAppVersion() + getPostfix());
        request.setShowRunningNotification(showNotification);
        // Auto-install is off because the onFinish callback below installs the package itself.
        request.setAutoInstall(false);
        LoggerFactory.getTraceLogger().debug(logTag, "doDownloadApp: " + getAppId() + " " + url);
        downloadManager.addDownload(request, new DownloadCallback() {
            @Override
            public void onPrepare(DownloadRequest request) {
            }

            @Override
            public void onProgress(DownloadRequest request, int percent) {
            }

            @Override
            public void onFinish(DownloadRequest request, String path) {
                // The default overload passes shouldUpdate as true.
                installApp(path);
            }

            @Override
            public void onFailed(DownloadRequest request, int code, String msg) {
                LoggerFactory.getTraceLogger().warn(logTag, "download failed: " + getAppId() + " " + code + " " + msg);
                // Reports failure without cleaning up old versions, so the version already
                // installed stays usable.
                finishInstall(false, false);
            }

            @Override
            public void onCancel(DownloadRequest request) {
            }
        });
    }

	@Override
	public void autoUpgradeApp() {
		// One fixed app id gets a visible notification during auto-upgrade; all others upgrade
		// silently.
		if (TextUtils.equals("20000837", getAppId())) {
			doDownloadApp(true);
		} else {
			doDownloadApp(false);
		}
	}

    /**
     * Example: appId "A" opens the asset "apps_preInstall/A.amr".
     */
    public boolean preInstallApp() {
        return preInstallFromAssets("apps_preInstall" + File.separator +getAppId() + ".amr");
    }

	/**
	 * Deletes every version directory and file under apps/<appId> except an entry named "cache".
	 */
	public final void uninstallApp() {
        File pathFile = new File(appsDir + getAppId());
        if (pathFile.exists() && pathFile.isDirectory()) {
			File[] files = pathFile.listFiles();
			for (File file : files) {
				if (!file.getName().equals("cache")) {
					deleteRecursively(file);
				}
			}
		}
	}

	/**
	 * Replaces a null bundle with an empty one, then starts this app's id through the micro
	 * application context with a fixed source id.
	 */
	public void launchAppWithAuthCode(String appId, String authCode, Bundle bundle) {
		if (null == bundle) {
			bundle = new Bundle();
		}

        String tag2 = logTag;
        StringBuilder sb = new StringBuilder();
        sb.append("H5app startApp appid= ").append(getAppId()).append(" ; schemeUri=>").append(getSchemeUri(""));

        LoggerFactory.getTraceLogger().debug(tag2, sb.toString());
		AlipayApplication.getInstance().getMicroApplicationContext().startApp("10000111", getAppId(), bundle);
	}

    public boolean installApp(String... filePaths) {
        return installApp(true, filePaths);
    }

    /**
     * Only the first path is used. An install already in progress, an empty path or a missing file
     * returns false without calling finishInstall, so nothing is reported in those cases.
     */
    protected boolean installApp(boolean shouldUpdate, String... filePaths) {
        LoggerFactory.getTraceLogger().debug(logTag, "installApp, name:" +  getName("") + " ; installing:" +  installing);
        if (installing) {
            return false;
        }

        String filePath = null;
        try {
			if (filePaths != null && filePaths.length > 0) {
				filePath = filePaths[0];
			}
			if (TextUtils.isEmpty(filePath)) {
				return false;
			}
			File file = new File(filePath);
			if (!file.exists()) {
				return false;
			}

            // Clearing the target directory first means the unzip or the patch writes into an
            // empty directory, not over leftovers of an earlier attempt.
            installing = true;
            File installDir = new File(getInstalledPath());
            if (installDir.exists()){
                deleteRecursively(installDir);
            }

            // A name ending in "_op" is a full package; any other name, including "_op_patch",
            // takes the patch route.
            if (filePath.endsWith("_op")){
                LoggerFactory.getTraceLogger().debug(logTag, "h5App full update. appid: " + getAppId());
                boolean unzipResult = ZipHelper.unZip(filePath, getInstalledPath());
                LoggerFactory.getTraceLogger().debug(logTag, "unZipResult:" + unzipResult);
                if (!unzipResult) {
                    // The archive is deleted on both outcomes; throwing sends a failed unzip to
                    // the shared failure handling in the catch block.
                    file.delete();
                    throw new Exception();
                } else {
                    file.delete();
                    if (appInfo != null) {
                        CommonLogAgentUtil.LOG_UNZIP_RESULT(getAppId(), filePath, true);
                    }
                    // finishInstall runs while installing is still true, and cleanOldVersions runs
                    // inside it.
                    finishInstall(shouldUpdate, true);
                    installing = false;
                    return true;
                }
            } else {
                LoggerFactory.getTraceLogger().debug(logTag, "h5App patcher update. appid: " + getAppId() + "; filePath = " + filePath);
                // applyPatch returning false is turned into an exception so it reaches the same
                // catch block as an applyPatch that throws.
                if(applyPatch(filePath)) {
                    file.delete();
                    if (appInfo != null) {
                        CommonLogAgentUtil.LOG_UNZIP_PATCHER_RESULT(getAppId(), filePath, true);
                    }
					finishInstall(shouldUpdate, true);
					installing = false;
					return true;
                }else{
                    throw new Exception("patcherResult Failed");
                }
            }
        } catch (Exception e) {
            // The catch block picks the log event from the increment URL, then removes the
            // half-built version directory before deciding between retrying and reporting.
            installing = false;
            LoggerFactory.getTraceLogger().error(logTag, "error", e);

            if (appInfo != null) {
                if(TextUtils.isEmpty(appInfo.getIncrementPkgUrl())) {
                    CommonLogAgentUtil.LOG_UNZIP_RESULT(getAppId(), filePath, false);
                } else {
                    CommonLogAgentUtil.LOG_UNZIP_PATCHER_RESULT(getAppId(), filePath, false);
                }
            }

            deletePath(getInstalledPath());
            // A failed incremental update falls back to downloading the full package.
            if(!TextUtils.isEmpty(appInfo.getIncrementPkgUrl())){
                LoggerFactory.getTraceLogger().debug(logTag, "h5App patcher fail And downloadAll start.");
                // Trace: the patch fails, the URL is cleared, and downloadApp fetches the full
                // package named "..._op". If that also fails, the increment URL is now empty, so
                // the else branch reports failure, and the fallback happens at most once per
                // cleared URL.
                appInfo.setIncrementPkgUrl("");
                downloadApp();
                return false;
            } else {
                finishInstall(shouldUpdate, false);
                return false;
            }
        }
    }

	/**
	 * Unzips straight from the asset stream into the installed path. A missing asset or a failed
	 * unzip removes that directory and reports failure; success reports with shouldUpdate true.
	 */
	private boolean preInstallFromAssets(String name) {
        LoggerFactory.getTraceLogger().debug(logTag, "doPreInstallApp, name:" + getName(""));
        InputStream input = null;
		try{
			deleteRecursively(new File(getInstalledPath()));
			AssetManager assetManager = AlipayApplication.getInstance().getMicroApplicationContext().getApplicationContext().getAssets();
			input = assetManager.open(name);
            LoggerFactory.getTraceLogger().debug(logTag, "try unzip");
			boolean unZipResult = ZipHelper.unZip(input, getInstalledPath());
            LoggerFactory.getTraceLogger().debug(logTag, "unzip result:" + unZipResult);
            if (!unZipResult) {
                throw new Exception();
            } else {
                if (appInfo != null) {
                    CommonLogAgentUtil.LOG_UNZIP_RESULT(getAppId(), name, true);
                }
				finishInstall(true, true);
                return true;
            }
		}catch(Exception e){
            LoggerFactory.getTraceLogger().debug(logTag, e.toString());
            if (appInfo != null) {
                CommonLogAgentUtil.LOG_UNZIP_RESULT(getAppId(), name, false);
            }
			deletePath(getInstalledPath());
			finishInstall(false, false);
			return false;
		}finally{
			IOUtil.closeStream(input);
		}
	}

	/**
	 * Hook called from finishInstall after onInstallComplete; it does nothing here, and subclasses
	 * send their install broadcasts from it.
	 */
	public void broadcastForApp(boolean issuccess) {
    }
	
	/**
	 * Old-version cleanup happens only after a successful install, so a failure never removes
	 * directories other than the one that failed.
	 */
	private void finishInstall(boolean shouldUpdate, boolean isSuccess) {
        onInstallComplete(isSuccess, shouldUpdate);
		// Notify the App install result.
        broadcastForApp(isSuccess);
		if (isSuccess) {
			cleanOldVersions();
		}
	}
	
	/**
	 * Deletes every child of apps/<appId> except the current version directory. Example: children
	 * "2", "3" and "cache" with the installed path ".../A/3/" leave only "3", and unlike in
	 * uninstallApp, "cache" is removed here.
	 */
	private void cleanOldVersions() {
        File pathFile = new File(appsDir + getAppId() + "/");
        if (pathFile.exists() && pathFile.isDirectory()) {
            File[] fileList = pathFile.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    LoggerFactory.getTraceLogger().debug(logTag, "filelist[i].getAbsolutePath(): " + fileList[i].getAbsolutePath());
                    if (!TextUtils.equals(fileList[i].getAbsolutePath() + "/",getInstalledPath())) {
                        deleteRecursively(fileList[i]);
                    }
                }
            }
        }
	}

    /**
     * Takes the first element with that tag anywhere under the root and returns its first child's
     * node value. A missing element or an empty element raises NullPointerException, which the
     * final catch turns into "".
     */
    private String getManifestAttribute(String attributeName) {
        LoggerFactory.getTraceLogger().debug(logTag, getName("") + " getAppAttribute "+ appsDir);
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = null;
        try {
            docBuilder = docBuilderFactory.newDocumentBuilder();
            File file = new File(getInstalledPath(), "Manifest.xml");
            Document doc = docBuilder.parse(file);
            Element rootRlement = doc.getDocumentElement();
            NodeList rootList = rootRlement.getElementsByTagName(attributeName);
            Element elmDomain = (Element) rootList.item(0);
            Node nodeDomain = elmDomain.getFirstChild();
            return nodeDomain.getNodeValue();
        } catch (ParserConfigurationException e) {
            LoggerFactory.getTraceLogger().error(logTag, "getAppAttribute error" + getAppId());
            return "";
        } catch (IOException e) {
            LoggerFactory.getTraceLogger().error(logTag, "getAppAttribute error" + getAppId());
            return "";
        } catch (SAXException e) {
            LoggerFactory.getTraceLogger().error(logTag, "getAppAttribute error" + getAppId());
            return "";
        } catch (IllegalArgumentException e) {
            LoggerFactory.getTraceLogger().error(logTag, "getXMLAppVerison error," + getAppId() + e.toString());
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only for a URL that is neither null nor empty.
     */
    public boolean hasDownloadUrl() {
        if (getDownloadUrl() != null && !"".equals(getDownloadUrl())) {
            return true;
        }

		return false;
	}

    /**
     * An empty path is ignored rather than resolved to a relative File.
     */
    private void deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        deleteRecursively(file);
    }

    /**
     * Removes children before the directory itself, because File.delete fails on a non-empty
     * directory. When listFiles returns null the children are skipped, and the failed delete goes
     * unnoticed because its result is ignored.
     */
    private void deleteRecursively(File path) {
        if (path == null || !path.exists()) return;
        if (path.isDirectory()) {
            File[] children = path.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        path.delete();
    }   

    /**
     * Returns false for an empty path or incomplete MD5 data and throws when unzipping fails;
     * installApp treats both outcomes as a failure.
     */
    private boolean applyPatch(String path) throws Exception {
        try {
            if(TextUtils.isEmpty(path)){
                return false;
            }
            //补丁包
            File bsPatchFile = new File(path);

            //1. 解压补丁包到下载目录下的 appid_patch/ 目录
            String patchTempDir = DownloadRequest.getDefaultDownloadDir() + "/" +getAppId() + "_patch/";
            // On failure the downloaded patch file is deleted before throwing.
            boolean unZipResult = ZipHelper.unZip(path, patchTempDir);
            if (!unZipResult) {
                bsPatchFile.delete();
                throw new Exception();
            }
            //patch、md5.json文件
            String patchFilePath = patchTempDir + "/patch";
            String md5FilePath = patchTempDir + "/md5.json";

            //读md5.json内容
            JSONObject json = null;
            // A missing md5.json yields "". JSONObject("") then throws JSONException, json stays
            // null, both MD5 values stay "", and the method returns false below.
            String md5 = readFileToString(md5FilePath);

            Map<String, String> jsonMap = new HashMap<String, String>();
            try {
                json = new JSONObject(md5);
            } catch(JSONException e) {
                LoggerFactory.getTraceLogger().error(logTag, "JSONException: " + e.toString());
            }
            String oldMd5 = "";
            String patchMd5 = "";
            if(json != null) {
                jsonMap = AppUtils.jsonToMap(json);
                // Both keys must be present; if only one of them is, both values stay empty.
                if(jsonMap.containsKey("old") && jsonMap.containsKey("patch")) {
                    oldMd5 = jsonMap.get("old");
                    patchMd5 = jsonMap.get("patch");
                }
            }
            LoggerFactory.getTraceLogger().debug(logTag, "oldMd5 : " + oldMd5 + ", patchMd5: " + patchMd5);
            //2.检查MD5
            //检查md5.json 内容
            if(TextUtils.isEmpty(oldMd5) || TextUtils.isEmpty(patchMd5)) {
                return false;
            }

            //3.调用补丁合成
            boolean patcherResult = BasePatcher.patcherDir(
                    AlipayApplication.getInstance().getMicroApplicationContext().getApplicationContext(),
                    getInstalledPath(),
                    appsDir + getAppId() + "/" + getPkgVersion(),
                    patchFilePath,
                    oldMd5,
                    patchMd5
            );
            // A false result is only logged; the temporary directory is still removed and false is
            // returned.
            if (!patcherResult) {
                LoggerFactory.getTraceLogger().debug(logTag, "patcherResult :" + patcherResult);
            }

            deletePath(patchTempDir);
            return patcherResult;
        } catch(Throwable t) {
            // Rethrows unchanged, so installApp's catch block handles it.
            throw t;
        }
    }

    /**
     * Reads in 1024-char chunks using the platform default charset; on a missing file or read
     * error it logs and returns whatever was read so far, often "".
     */
    private String readFileToString(String path) {
        FileInputStream fis = null;
        StringBuilder sb = new StringBuilder();
        try {
            fis = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            int bufferSize = 1024;
            char[] buffer = new char[bufferSize];
            int length = 0;
            while((length = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, length);
            }
            reader.close();
            fis.close();
        } catch(FileNotFoundException e) {
            LoggerFactory.getTraceLogger().error(logTag, e.toString());
        } catch(IOException e) {
            LoggerFactory.getTraceLogger().error(logTag, e.toString());
        }
        return sb.toString();
    }
}
