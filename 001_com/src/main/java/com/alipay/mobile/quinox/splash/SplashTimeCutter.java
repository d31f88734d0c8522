/*
 * Keeps a mark file in the app's files directory that records whether the remote config has
 * switched the splash-screen time cut off. checkCutTime hands a task to the task schedule service,
 * and that task reads the SplashScreenCutTime config key and then creates or deletes the file.
 * needCutTime checks only whether the file exists, so a config change takes effect on a later call
 * once the task has run. Both methods log and swallow any Throwable.
 */
package com.alipay.mobile.quinox.splash;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class SplashTimeCutter
{
  private static final String SPLASH_CUTIME_MARK_FILE = "splash_cutime_mark";
  private static final String SPLASH_CUTTIME_CONFIG_KEY = "SplashScreenCutTime";
  private static final String TAG = "SplashTimeCutter";

  public static void checkCutTime()
  {
    try
    {
      // Declared final so the scheduled Runnable can capture it and look up the config service
      // when it runs.
      final MicroApplicationContext microApplicationContext = AlipayApplication.getInstance().getMicroApplicationContext();
      ((TaskScheduleService)microApplicationContext.findServiceByInterface(TaskScheduleService.class.getName())).schedule(new Runnable()
      {
        public final void run()
        {
          try
          {
            // If the service is not found, the task returns and the mark file keeps whatever state
            // an earlier run left.
            ConfigService configService = (ConfigService)microApplicationContext.findServiceByInterface(ConfigService.class.getName());
            if (configService == null)
            {
              LoggerFactory.getTraceLogger().info("SplashTimeCutter", "splasher preview check, but config service is null");
              return;
            }
            File markFile = new File(AlipayApplication.getInstance().getFilesDir(), "splash_cutime_mark");
            // A null config is not equal to "no", so a missing key removes the mark file, and
            // needCutTime then returns true.
            String config = configService.getConfig("SplashScreenCutTime");
            LoggerFactory.getTraceLogger().info("SplashTimeCutter", "splash time cutter get config:" + config);
            // Any value other than "no" turns the cut on, so the mark file is removed
            if (!"no".equals(config))
            {
              if (markFile.exists())
              {
                boolean deleted = markFile.delete();
                LoggerFactory.getTraceLogger().info("SplashTimeCutter", "splash preview config is on, delete mark file ret:" + deleted);
              }
              return;
            }
            // If the mark file already exists, the off state is already recorded and nothing is
            // written or logged.
            if (markFile.exists())
              return;
            boolean created = false;
            try
            {
              // createNewFile returns false if another caller created the file first; an
              // IOException is dropped and leaves created false for the log line.
              created = markFile.createNewFile();
            }
            catch (IOException ignored)
            {
            }
            LoggerFactory.getTraceLogger().info("SplashTimeCutter", "splash preview config is off, create mark file ret:" + created);
          }
          catch (Throwable e)
          {
            LoggerFactory.getTraceLogger().error("SplashTimeCutter", "splash time cutter error:", e);
          }
        }
      }
      , "splasher_time_cutter", 0L, TimeUnit.SECONDS);
      return;
    }
    catch (Throwable e)
    {
      LoggerFactory.getTraceLogger().error("SplashTimeCutter", "splash time cutter error:", e);
    }
  }

  // The cut applies unless the mark file exists
  static boolean needCutTime()
  {
    try
    {
      // For example, after a run that read "no" the file exists, so this returns false; after a
      // run that read any other value the file is gone and this returns true.
      boolean markExists = new File(AlipayApplication.getInstance().getFilesDir(), "splash_cutime_mark").exists();
      LoggerFactory.getTraceLogger().info("SplashTimeCutter", "need cut time? " + !markExists);
      return !markExists;
    }
    catch (Throwable e)
    {
      LoggerFactory.getTraceLogger().error("SplashTimeCutter", "need cut time error", e);
      // If the existence check fails, the method falls back to cutting the splash time.
      return true;
    }
  }
}
