/*
 * Manages silent download of an upgrade package. It finds and creates a per-package folder on
 * external storage, checks downloaded APKs by MD5, and maps the stored metadata state of the entry
 * for a fixed package name to the integer codes defined below. It also reads that entry's notice
 * text, and decides from a user switch and a configured channel blacklist whether silent download
 * may run. Every member is static; getResourcePath supplies the folder to both path methods, and
 * deleteAlipayApks combines compareVersion and getAlipayApkPath to remove packages no newer than
 * the installed version. The allow flag is persisted through preferences cached lazily in static
 * fields.
 */
package com.alipay.mobile.common.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.mobile.base.config.ChannelConfig;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.download.meta.MetaUtils;
import com.alipay.mobile.common.download.meta.ResMeta;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.quinox.security.Md5Util;
import com.alipay.mobile.security.util.AuthUtil;

import java.io.File;
import java.util.Map;

/**
 * @ClassName: SilentDownloadStateManager 
 * @Description: The State manager of silent update
 */
public class SilentDownloadStateManager{
    /**
     * Codes returned by getDownloadState; an ERROR metadata state is reported as PAUSE, and both
     * DOWNLOADED and COMPLETE are reported as SUCCESS.
     */
    public static final int STATE_UN_DOWNLOAD = 0;    // UNDOWNLOAD
    public static final int STATE_DOWNLOADING = 1;   // DOWNLOADING
    public static final int STATE_DOWNLOAD_PAUSE = 2;// DOWNLOAD_PAUSE
    public static final int STATE_DOWNLOAD_SUCCESS = 3; // DOWNLOAD_SUCCESS
    /**
     * Created on the first setDoSilentDownload call and reused by every later call, together with
     * the editor below.
     */
    private static SharedPreferences preferences = null;
    private static Editor preferencesEditor = null;
    private static String prefsFileName = "SilentDownloadConfig";

    /**
     * Key of the boolean written by setDoSilentDownload into the preferences file named by
     * prefsFileName.
     */
    private static String doDownloadKey = "doDownload";//true: can download false: can't download.

    /**
     * @Title: getResourcePath 
     * @param context
     * @return String  resource storage path : (external storage)/ExtDataTunnel/(packageName).res
     */
    private static String getResourcePath(Context context){
        // A path is produced only when external storage is mounted; in every other case the method
        // ends with null, so callers must handle null.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ){
            String resourcePath = Environment.getExternalStorageDirectory().getPath()+File.separatorChar+"ExtDataTunnel";
            File dir = new File(resourcePath);
            // mkdir creates a single level, so ExtDataTunnel is made first and the package folder
            // inside it second; an existing regular file with either name fails the isDirectory
            // check and yields null.
            if(dir.exists() || dir.mkdir() ){
                if(dir.isDirectory()){
                    // For package name "a.b" the result is <external
                    // storage>/ExtDataTunnel/a.b.res.
                    resourcePath += File.separatorChar +context.getPackageName() + ".res";
                    dir = new File(resourcePath);
                    if(dir.exists() || dir.mkdir()){
                        if(dir.isDirectory()){
                            return resourcePath;
                        }else{
                            LoggerFactory.getTraceLogger().error("SilentDownloadStateManager","dir exist,but not directory:"+resourcePath);
                            return null;
                        }
                    }else{
                        LoggerFactory.getTraceLogger().error("SilentDownloadStateManager","fail to creat dir:"+resourcePath);
                        return null;
                    }
                }else{
                    LoggerFactory.getTraceLogger().error("SilentDownloadStateManager","dir exist,but not directory:"+resourcePath);
                    return null;
                }
            }
            else{
                // No return here; control falls through to the final null.
                LoggerFactory.getTraceLogger().error("SilentDownloadStateManager","fail to creat dir:"+resourcePath);
            }
        }
        return null;
    }

    /**
     * If the channel_id of the package belongs to the black channel, there is no need to silent update.
     * @return true: the channel id is in the black channel list, false: it is not (or it can't be determined)
     */
    private static boolean isBlackChannel(){
        //gets the black channel
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        // A missing service, an empty blacklist or an empty channel id all count as not
        // blacklisted, which leaves silent download allowed.
        if(configService == null)
            return false;
        String blackChannel= configService.getConfig("SilentBlackChannel");
        if(TextUtils.isEmpty(blackChannel)){
            LoggerFactory.getTraceLogger().info("SilentDownloadStateManager","blackChannel is null");
            return false;
        }
        //get the app's own Channel. Gets the context here, then gets the channelConfig
        ChannelConfig channelConfig = (ChannelConfig) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ChannelConfig.class.getName());
        if(channelConfig == null)
            return false;
        String channelId= channelConfig.getConfig("channel_id");
        if(TextUtils.isEmpty(channelId) ){
            return false;
        }
        LoggerFactory.getTraceLogger().info("SilentDownloadStateManager","current channel is " +channelId);
        try {
            // The blacklist is comma separated and each entry must equal the channel id exactly:
            // "c1,c2" with channel "c2" gives true, but "c1, c2" gives false because of the space.
            String[] channels =  blackChannel.split(",");
            for(int i =0;i<channels.length;i++){
                if(channelId.equals(channels[i])){
                    LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "currentChannel is "+channelId+" is black channel");
                    return true;
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("SilentDownloadStateManager",e);
        }
        return false;
    }

    /** 
     * @Title: checkApkFile 
     * @Description:  check whether this apk file exists ,and check whether it is a right file.
     * @param context
     * @param apkName
     * @param md5
     * @return String
     */
    public static String checkApkFile(Context context , String apkName,String md5){
        String filepath = null;
        // All three inputs are required; a null context or an empty name or MD5 gives null without
        // touching the disk.
        if(context == null || TextUtils.isEmpty(md5) || TextUtils.isEmpty(apkName))
            return null;
        String downloadDir =  getResourcePath(context);
        if(TextUtils.isEmpty(downloadDir)){
            LoggerFactory.getTraceLogger().error("SilentDownloadStateManager","getResourcePath is null");
            return null;
        }
        try {
            // The expected file is <resource folder>/<apkName>.apk. Its path is returned only when
            // the file's MD5 equals the given one, ignoring case. A missing or unreadable file
            // ends as a mismatch or in the catch, giving null.
            filepath =  downloadDir + File.separator + apkName + ".apk";
            File apkFile = new File(filepath);
            if(md5.equalsIgnoreCase(Md5Util.md5OfFile(apkFile))){
                return filepath;
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("SilentDownloadStateManager",e);
        }
        return null;
    }

    /**
     * 比较版本号
     *
     * @param s1
     * @param s2
     * @return positive if s1 is newer, 0 if equal, negative if s1 is older (-1 if either is null)
     */
    public static int compareVersion(String s1, String s2) {
        // A null argument gives -1, which callers cannot tell apart from "s1 is older".
        if (s1 == null || s2 == null) {
            return -1;
        }
        // Versions are split on dots and compared segment by segment. For "10.2" against "9.10",
        // the first segments have lengths 2 and 1, so the result is positive. For "1.2" against
        // "1.2.0", the common segments are equal, so the result is 2 - 3 = -1.
        String[] arr1 = s1.split("\\.");
        String[] arr2 = s2.split("\\.");
        int minLength = Math.min(arr1.length, arr2.length);
        int diff = 0;
        for (int i = 0; i < minLength; ++i) {
            // Comparing lengths first makes "10" rank above "9", which plain string comparison
            // would reverse. This holds for digit segments without leading zeros.
            diff = arr1[i].length() - arr2[i].length();
            if (diff != 0) {
                break;
            }
            // Segments of equal length are compared lexicographically, which matches numeric order
            // for such digit strings.
            diff = arr1[i].compareTo(arr2[i]);
            if (diff != 0) {
                break;
            }
        }
        // Only the sign of the result carries meaning; its magnitude is a length or character
        // difference.
        return diff != 0 ? diff : arr1.length - arr2.length;
    }

    /**
     * 删除掉比当前版本比当前版本低或者就是当前一样的版本的文件包
     * 删除alipay升级包
     */
    public static void deleteAlipayApks() {
        try {
            // The versionName of the installed package is used as the baseline; an empty name
            // skips all deletion.
            String currentVersion = LauncherApplicationAgent.getInstance().getApplicationContext().
                    getPackageManager().getPackageInfo(LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName(),
                    0).versionName;
            if (TextUtils.isEmpty(currentVersion)) {
                return;
            }
            LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "currentVersion = " + currentVersion);
            Map<String, ResMeta> metas = MetaUtils.getMetas(LauncherApplicationAgent.getInstance().getApplicationContext());
            if (metas == null) {
                return;
            }
            for (Map.Entry<String, ResMeta> entity : metas.entrySet()) {
                ResMeta meta = entity.getValue();
                if (meta == null) {
                    continue;
                }
                // Only entries named after the fixed package are handled. This check sits outside
                // the inner try, so an exception here reaches the outer catch and ends the whole
                // loop.
                if (meta.getName().equals("com.eg.android.AlipayGphone")) {
                    try {
                        String lastVersion = meta.getLastVersionName();
                        // A result of zero or more means the installed version is the same or
                        // newer. For example, installed "10.1.0" against last "10.0.9" gives 1, so
                        // that package is removed.
                        int result = compareVersion(currentVersion, lastVersion);
                        if (!TextUtils.isEmpty(lastVersion) && result >= 0) {
                            String alipayLastApkPath = SilentDownloadStateManager.getAlipayApkPath(LauncherApplicationAgent.getInstance().getApplicationContext(), meta.getLastVersionName());
                            if (!TextUtils.isEmpty(alipayLastApkPath)) {
                                File dco = new File(alipayLastApkPath);
                                if (dco.exists()) {
                                    // The result of delete is ignored, and the log below is
                                    // written even when no file existed.
                                    dco.delete();
                                }
                                LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "delete " + alipayLastApkPath);
                                // The same path with ".tmp" appended is removed too when present.
                                File dcoTemp = new File(alipayLastApkPath + ".tmp");
                                if (dcoTemp.exists()) {
                                    dcoTemp.delete();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error("SilentDownloadStateManager", e);
                    }
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SilentDownloadStateManager", e);
        }
    }

    /** 
     * @Title: getAlipayApkPath 
     * @Description: Get the package file path
     * @param context
     * @return  String
     */
    public static String  getAlipayApkPath(Context context, String version){
        if( context == null){
            return null;
        }
        String downloadDir =  getResourcePath(context);
        if(TextUtils.isEmpty(downloadDir)){
            LoggerFactory.getTraceLogger().error("SilentDownloadStateManager","getResourcePath is null");
            return null;
        }
        // Java string concatenation turns a null version into "null.apk"; the version is not
        // checked.
        return downloadDir + File.separator + version + ".apk";
    }
    /** 
     * @Title: getDownloadState 
     * @Description: get current download state
     * @return int
     */
    public static int getDownloadState(String lastVersion){
        int code = STATE_UN_DOWNLOAD;
        if(TextUtils.isEmpty(lastVersion)){
            LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "getDownloadState versionName is null");
            return code;
        }
        Map<String, ResMeta> metas = MetaUtils.getMetas(LauncherApplicationAgent.getInstance().getApplicationContext());
        if(metas == null ){
            LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "getDownloadState metas is null");
            return code;
        }
        ResMeta alipayMeta = null;
        // The entry must match both the package name and the requested version; if several match,
        // the last one in the map's iteration order is kept.
        for (Map.Entry<String, ResMeta> entity : metas.entrySet()) {
            ResMeta meta = entity.getValue();
            if (meta == null) {
                continue;
            }
            if (meta.getName().equals("com.eg.android.AlipayGphone")){
                if(lastVersion.equals(meta.getLastVersionName())){
                    alipayMeta = meta;
                }
            }
        }
        if(alipayMeta == null){
            LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "getDownloadState alipayMeta is null");
            return code;
        }
        ResMeta.State state = alipayMeta.getState();
        LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "getDownloadState state = "+state);
        // Switching on a null state throws NullPointerException. A state not listed here leaves
        // the code at STATE_UN_DOWNLOAD.
        switch (state) {
            case NEW:	//新对象
                code = STATE_UN_DOWNLOAD ;
                break;
            case DOWNLOADED://缓存插件  the app is download
                code = STATE_DOWNLOAD_SUCCESS;
                break;
            case DOWNLOADING://正在下载【拼命加载中】
                code = STATE_DOWNLOADING ;
                break;
            case ERROR://资源加载时发生错误
                code = STATE_DOWNLOAD_PAUSE;
                break;
            case COMPLETE:	//安装成功状态
                code = STATE_DOWNLOAD_SUCCESS ;
                break;
        }
        return code;
    }
    /** 
     * @Title: getNoticeMsg
     * @Description: get notice message
     * @return String
     */
    public static String getNoticeMsg(String versionName){
    	String notice = null;
            if(TextUtils.isEmpty(versionName)){
                LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "getNoticeMsg versionName is null");
                return notice;
            }
            Map<String, ResMeta> metas = MetaUtils.getMetas(LauncherApplicationAgent.getInstance().getApplicationContext());
            if(metas == null ){
                LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "getNoticeMsg metas is null");
                return notice;
            }
            ResMeta alipayMeta = null;
            for (Map.Entry<String, ResMeta> entity : metas.entrySet()) {
                ResMeta meta = entity.getValue();
                if (meta == null) {
                    continue;
                }
                if (meta.getName().equals("com.eg.android.AlipayGphone")){
                    // Matching works as in getDownloadState: the fixed package name plus an exact
                    // version string.
                    if(versionName.equals(meta.getLastVersionName())){
                        alipayMeta = meta;
                    }
                }
            }
            if(alipayMeta == null){
                LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "getNoticeMsg alipayMeta is null");
                return notice;
            }
           // The notice text is the matched entry's group field, returned as is and possibly null.
           notice = alipayMeta.getGroup();
           LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "getNoticeMsg notice = "+notice);
           return notice;
    }
    /**
     * Judge whether the app can do silent update, includes:
     * (1)The state of the user's silent update switch
     * (2)Judge whether it's in black channel .
     * @return true: can silent download false : can't silent download
     */
    public static boolean isAvailableDownload(){
        boolean isAvailableDownload = false ;
        // Only 0 disables silent download; 1 and any other value enable it, and the channel
        // blacklist is then checked.
        int userSilentSwitchState = AuthUtil.getUserSilentSwitchState() ;
        LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "getUserSilentSwitchState = "+userSilentSwitchState);
        switch (userSilentSwitchState) {
            case 0:
                isAvailableDownload = false;
                break;
            case 1:
                isAvailableDownload = true;
                break;
            default:
                isAvailableDownload = true;
                break;
        }
        if(!isAvailableDownload){
            return false ;
        }
        // A blacklisted channel overrides an enabled user switch.
        if (!isBlackChannel()) {
             return true;
        }
        return false;
    }

    /**
     * Stores whether silent download is allowed; when allowed, sends an update alert broadcast.
     * @param doDownloadValue=true, allow to download
     * @param doDownloadValue=false, don't allow to download
     */
    public static void setDoSilentDownload(boolean doDownloadValue) {
        // The preferences file is opened in private mode, and both objects are cached, so later
        // calls skip this lookup.
        if (preferences == null || preferencesEditor == null) {
            preferences = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();
        }
        preferencesEditor.putBoolean(doDownloadKey, doDownloadValue);
        // apply() queues the write to disk and returns without waiting for it.
        preferencesEditor.apply();
        LoggerFactory.getTraceLogger().info("SilentDownloadStateManager", "setDoSilentDownload = "+doDownloadValue);
        if(doDownloadValue){
            //notify listeners through a local broadcast, carrying the current user id
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
            // The AuthService lookup is cast and used directly; getUserInfo is called on whatever
            // it returns.
            UserInfo userInfo = ((AuthService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName())).getUserInfo();
            Intent intent = new Intent ("com.alipay.security.update.alert");
            // The userId extra is added only when user info exists, but the broadcast is sent in
            // either case.
            if (userInfo != null) {
                intent.putExtra ("userId", userInfo.getUserId());
            }
            // LocalBroadcastManager delivers the intent only to receivers registered with it
            // inside this app's process.
            broadcastManager.sendBroadcast(intent);
        }
    }

}
