/*
 * Static facade for storing and locating downloadable resources per business type. Each call looks
 * up a ResManagerApi for the business type and forwards its arguments to it. The api is created
 * once by reflecting on ResManagerImpl.getInstance and is cached in apiCache. Results come back
 * through ResResultsCallback with the SUCCESS and ERR_* codes defined here. Every forwarder
 * catches any Throwable, including a call on a null api, and only logs it.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ReflectUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 资源代理管理器。保存资源到本地。根据资源描述返回資源的本地存放路径。
 *
 */
public class ResManager {
    public static final String RESMANAGER_IMPL     = "com.alipay.android.phone.mobilecommon.dynamicrelease.ResManagerImpl";
    public static final String TAG                 = "ResManager";
    public static final int    SUCCESS                        = 0;
    public static final int    ERR_NOT_IN_DISK                = 1;
    public static final int    ERR_DOWNLOAD_FAILED_NOT_IN_DISK= 2;
    public static final int    ERR_DOWNLOAD_FAILED            = 3;
    public static final int    ERR_PUT_TO_DISK                = 4;
    public static final int    ERR_GET_LOCAL_PATH             = 5;
    public static final int    ERR_DISK_SIZE_NOT_ENOUGH       = 6;
    public static final int    ERR_PARAM                      = 7;
    public static final int    ERR_NO_UPDATE                  = 8;
    public static final int    ERR_MOVE_FILE                  = 9;
    public static final int    ERR_NO_VERSION                 = 10;
    public static final int    ERR_ALREADY_SAVE_BUT_NOT_IN_DISK = 11;

    public static final String BUSI_KOUBEI = "KOUBEI";
    /**
     * Business types that cleanDiskOnStart sweeps; KOUBEI is the only entry.
     */
    private static final String[] busiTypes = {BUSI_KOUBEI};
    /**
     * Per-business-type api instances, filled lazily by getApi.
     */
    private static HashMap<String ,ResManagerApi> apiCache = new HashMap<String ,ResManagerApi>();

    /**
     * A null result from reflection is not cached, so the next call tries again. A reflection
     * exception is logged and null is returned, and callers then hit a NullPointerException inside
     * their own try.
     */
    private static ResManagerApi getApi(String busiType) {
        ResManagerApi api = null;
        try {
            if( !apiCache.containsKey(busiType) ) {
                api = (ResManagerApi) ReflectUtil.invokeMethod(RESMANAGER_IMPL, "getInstance",
                        new Class<?>[]{String.class}, new String[]{busiType});
                if (null == api) {
                    return null;
                }
                apiCache.put(busiType, api);
            }
            else{
                api = apiCache.get(busiType);
            }
        }catch(Throwable e){
            LoggerFactory.getTraceLogger().info(TAG, Log.getStackTraceString(e));
        }

        return api;
    }

    public static void cleanDiskOnStart(Context context) {
        // Cleanup runs only in the main process; a failure for one business type is logged and
        // does not stop the rest.
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            for (String busi : busiTypes) {
                try {
                    getApi(busi).cleanDiskOnStart(context);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().info(TAG, Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * 从网络中获取最新资源
     *
     * @param busiType 业务类型，例如: BUSI_KOUBEI
     */
    public static void getLatestResFromNet(Context context, String busiType, List<ResGetParams> params, ResResultsCallback callback) {
        try {
            // On failure this catch only logs and does not call the callback.
            getApi(busiType).getLatestResFromNet(context, params, callback);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().info(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 从网络中获取资源
     */
    public static void getResFromNet(Context context, String busiType, List<ResGetParams> params, ResResultsCallback callback) {
        try {
            getApi(busiType).getResFromNet(context, params, callback);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().info(TAG, Log.getStackTraceString(e));
        }
    }

    public static void getResFromDisk(Context context, String busiType, List<ResGetParams> params, ResResultsCallback callback) {
        try {
            // Unlike the other forwarders, this one does not pass the context on to the api.
            getApi(busiType).getResFromDisk(params, callback);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().info(TAG, Log.getStackTraceString(e));
        }
    }

    public static void putResToDisk(Context context, String busiType, List<ResPutParams> params, ResResultsCallback callback) {
        try {
            getApi(busiType).putResToDisk(context, params, callback);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().info(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Same as the Context overload, but hands the api a Resources object instead.
     */
    public static void putResToDisk(Resources apkRes, String busiType, List<ResPutParams> params, ResResultsCallback callback) {
        try {
            getApi(busiType).putResToDisk(apkRes, params, callback);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().info(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Selects external or internal storage for this business type's resources.
     */
    public static void setStorage(Context context, String busiType, boolean isExternal) {
        try {
            getApi(busiType).setStorage(context, isExternal);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().info(TAG, Log.getStackTraceString(e));
        }
    }
}
