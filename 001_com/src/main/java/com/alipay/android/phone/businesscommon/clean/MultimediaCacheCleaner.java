/*
 * Deletes the multimedia caches listed in a configuration loaded by
 * CacheDataUtils.loadMultimediaCache and returns the total size the cache service reports as
 * freed. A lazily created singleton holds the cache service, which is fetched on first use. Each
 * listed entry is cleaned with its own delete request, and errors are logged and counted as zero.
 * A clean holds the instance lock, so concurrent calls run one after another.
 */
package com.alipay.android.phone.businesscommon.clean;

import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.clean.info.MultimediaCache;
import com.alipay.android.phone.businesscommon.clean.info.MultimediaCacheInfo;
import com.alipay.android.phone.businesscommon.clean.utils.CacheDataUtils;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaCacheService;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheParams;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.List;

public class MultimediaCacheCleaner
{
  private static MultimediaCacheCleaner instance;
  /**
   * Looked up from the micro application context on the first clean and kept afterwards.
   */
  private MultimediaCacheService cacheService;

  public MultimediaCacheCleaner()
  {
    if (Boolean.FALSE)
    {
      ClassVerifier.class.toString();
    }
  }

  private long cleanByBusinessIdPrefix(String businessIdPrefix)
  {
    try
    {
      // A null or empty prefix is logged and frees nothing.
      if (TextUtils.isEmpty(businessIdPrefix))
      {
        LoggerFactory.getTraceLogger().warn("MultimediaCacheCleaner", "cleanCacheByBusinessId businessId is null");
        return 0L;
      }
      if (this.cacheService == null)
        this.cacheService = ((MultimediaCacheService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(MultimediaCacheService.class.getName()));
      APCacheParams params = new APCacheParams();
      // Only the prefix is set on the request; the service returns the size it deleted.
      params.businessIdPrefix = businessIdPrefix;
      long deletedSize = this.cacheService.deleteCache(params, null);
      LoggerFactory.getTraceLogger().info("MultimediaCacheCleaner", businessIdPrefix + " clean size  = " + deletedSize);
      return deletedSize;
    }
    catch (Throwable e)
    {
      // Any Throwable counts as zero freed, so one failing entry does not end the caller's loop.
      LoggerFactory.getTraceLogger().error("MultimediaCacheCleaner", e);
      return 0L;
    }
  }

  public static MultimediaCacheCleaner getInstance()
  {
    // Creating the instance under the class lock gives one shared instance even when threads call
    // this at the same time.
    synchronized (MultimediaCacheCleaner.class)
    {
      if (instance == null)
        instance = new MultimediaCacheCleaner();
      return instance;
    }
  }

  public final long cleanMultimediaCacheByConfig()
  {
    long cleanedSize = 0L;
    synchronized (this)
    {
      try
      {
        MultimediaCache cache = CacheDataUtils.loadMultimediaCache();
        // A missing configuration, or a missing entry list, returns 0 without cleaning and skips
        // the final log line.
        if (cache == null)
        {
          LoggerFactory.getTraceLogger().info("MultimediaCacheCleaner", "multimediaCache is null");
          return cleanedSize;
        }
        List cacheInfos = cache.multimediaCacheInfos;
        if (cacheInfos == null)
          return cleanedSize;
        int size = cacheInfos.size();
        for (int i = 0; i < size; i++)
        {
          MultimediaCacheInfo cacheInfo = (MultimediaCacheInfo)cacheInfos.get(i);
          // Null entries are logged and skipped; the others add their freed size, so 100 and 50
          // give 150.
          if (cacheInfo == null)
            LoggerFactory.getTraceLogger().info("MultimediaCacheCleaner", "MultimediaCacheInfo is null");
          else
            cleanedSize += cleanByBusinessIdPrefix(cacheInfo.businessId);
        }
      }
      catch (Throwable e)
      {
        // An error after some entries keeps the sum so far, because cleanedSize is declared
        // outside the try.
        LoggerFactory.getTraceLogger().error("MultimediaCacheCleaner", e);
      }
      LoggerFactory.getTraceLogger().info("MultimediaCacheCleaner", "cleanMultimediaCacheByConfig = " + cleanedSize);
    }
    return cleanedSize;
  }
}
