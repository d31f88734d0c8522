/*
 * Keeps download resource metadata in a persisted map keyed by uuid and resolves task file names
 * to those records. getUuid reads the uuid text from a task's .cfg file in the download-source
 * meta directory, getResMetaByTaskUUID loads the whole map afresh and looks that uuid up, and
 * changeState edits one record and writes the full map back under META_CONFIG.
 */
package com.alipay.mobile.common.download.meta;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaUtils {

	public static final String META_CONFIG = ".policy.meta.config";
	
	public static void changeState(Context ctx, Map<String, ResMeta> mMetas, String uuid, ResMeta.State state) {
		if (mMetas == null) {
			LoggerFactory.getTraceLogger().info("MetaUtils", "mMetas is null");
			return;
		}
		ResMeta currentMeta = mMetas.get(uuid);
		if (currentMeta != null) {
			currentMeta.setState(state);
			// An unknown uuid changes nothing and skips the write; a known one gets its new state
			// and a millisecond timestamp string before the whole map is persisted.
			currentMeta.setLastTimeStamp(String.valueOf(System.currentTimeMillis()));
			AlipayDataTunnelCache.writeMetas(ctx, mMetas, META_CONFIG);
		}
	}
	
	public static Map<String, ResMeta> getMetas(Context context) {
		// A new map is filled on every call, so each caller gets a fresh snapshot rather than a
		// shared instance.
		Map<String, ResMeta> configs = new ConcurrentHashMap<String, ResMeta>();
		AlipayDataTunnelCache.readMetas(context, configs, META_CONFIG);
		return configs;
	}
	
	public static ResMeta getResMetaByTaskUUID(Context ctx, String taskFileName) {
		Map<String, ResMeta> metas = getMetas(ctx);
		String uuid = getUuid(taskFileName);
		// The null check is needed because ConcurrentHashMap.get throws on a null key.
		return uuid == null ? null : metas.get(uuid);
	}
	
	public static String getUuid(String taskFileName) {
        File mTaskFile;
        FileInputStream fis = null;
        String mResUuid = null;
        mTaskFile = CommandUtil.getMetaPath(ExtFileBasePathEnum.DOWNLOAD_SOURCE_META, taskFileName + ".cfg");
        if (null != mTaskFile && mTaskFile.exists()) {
        	LoggerFactory.getTraceLogger().debug("MetaUtils", "task文件: "+mTaskFile.getAbsolutePath());
        	try {
                fis = new FileInputStream(mTaskFile);
                byte buffer[] = new byte[100];
                // A single read of at most 100 bytes, and the uuid is taken as-is with no
                // trimming. An empty file makes read return -1, so the String constructor throws;
                // the catch logs that and null is returned.
                int r = fis.read(buffer);
                mResUuid = new String(buffer, 0, r, "UTF-8");
                LoggerFactory.getTraceLogger().debug("MetaUtils", "读取uuid: "+mResUuid);
           } catch (Exception temp) {
        	   LoggerFactory.getTraceLogger().error("MetaUtils", temp);
           } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException ex) {
                    	LoggerFactory.getTraceLogger().error("MetaUtils", ex);
                    }
                }
            }
        } else {
        	if (mTaskFile != null) {
        	    LoggerFactory.getTraceLogger().debug("MetaUtils", "mTaskFile not exists path = " + mTaskFile.getAbsolutePath());
        	}
        		
        }
        return mResUuid;
	}
}
