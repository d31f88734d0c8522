/*
 * Reads step counts from a MIUI content provider on Xiaomi devices. isDeviceSupported checks the
 * device once through reflection and caches the answer. getStepCount clamps the range, queries
 * rows whose _end_time falls inside it and sums their _steps column. It returns {value, start,
 * end} with -1 for failure, 0 for nothing and -2 for unsupported.
 */
package com.alipay.mobile.healthcommon.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Method;
import java.util.Calendar;

public class XiaomiPedometer
  implements IPedometer
{
  /**
   * -1 until the first check, then 1 or 0 for every instance.
   */
  private static int deviceSupported = -1;
  private Context context;
  
  XiaomiPedometer(Context context) { this.context = context; }
  

  public static boolean isDeviceSupported()
  {
    if (deviceSupported == -1) {
      boolean flag = false;
      try
      {
        if (LoggerFactory.getDeviceProperty().isXiaomiDevice()) {
          // Only on a Xiaomi device, the static getBoolean(String, boolean) of
          // miui.util.FeatureParser is found by reflection and called for support_steps_provider
          // with default false.
          Method method = XiaomiPedometer.class.getClassLoader().loadClass("miui.util.FeatureParser").getDeclaredMethod("getBoolean", new Class[] { String.class, Boolean.TYPE });
          
          method.setAccessible(true);
          flag = ((Boolean)method.invoke(null, new Object[] { "support_steps_provider", Boolean.valueOf(false) })).booleanValue();
        }
      } catch (Throwable e) {
    	  LoggerFactory.getTraceLogger().error(
          "PedoMeter", "SDK#isDeviceSupported", e);
      } finally {
    	  LoggerFactory.getTraceLogger().info(
          "PedoMeter", "SDK#isDeviceSupported: " + flag);
        // Any throwable leaves flag false, so an error is cached as unsupported for later calls.
        deviceSupported = 
          (flag ? 
          1 : 
          0);
      }
    }
    
    return (deviceSupported == 1 ? true : 
      false);
  }
  

  @Override
  public final int getTodayStepCount()
  {
    // Zeroes hour of day, minute, second and millisecond, so the range starts at local midnight.
    Calendar calendar = Calendar.getInstance();calendar.setTimeInMillis(System.currentTimeMillis());calendar.set(11, 0);calendar.set(12, 0);calendar.set(13, 0);calendar.set(14, 0);
    return (int)getStepCount(calendar.getTimeInMillis(), System.currentTimeMillis())[0];
  }
  

  @Override
  public final long[] getStepCount(long startDate, long endDate) {
    long curTime = System.currentTimeMillis();
    if (endDate > curTime) {
      endDate = curTime;
    }
    if (startDate > endDate) {
      LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#getStepCount: STEP_FAILURE");
      return new long[] { -1L, endDate, endDate };
    }
    if (startDate == endDate) {
      LoggerFactory.getTraceLogger().warn("PedoMeter", "SDK#getStepCount: startDate=endDate");
      return new long[] { 0L, startDate, endDate };
    }
    // The device check comes after the range checks, so an inverted or empty range reports -1 or 0
    // even when unsupported.
    if (!isDeviceSupported()) {
      LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#getStepCount: STEP_UNSUPPORTED");
      return new long[] { -2L, startDate, endDate };
    }
    Cursor cursor = null;
    
    try
    {
      ContentResolver contentResolver = context.getContentResolver();
      Uri uri = XiaomiPedometer.StepModel.CONTENT_URI;String[] projection = XiaomiPedometer.StepModel.PROJECTION;String sortOrder = XiaomiPedometer.StepModel.SORT_ORDER;
      // Both bounds are inclusive and apply to _end_time, so a walk that began before startDate
      // but ended inside the range is counted in full.
      cursor = contentResolver.query(uri, projection, "_end_time >= ? and _end_time <= ?", new String[] { String.valueOf(startDate), String.valueOf(endDate) }, sortOrder);
      
      // A null cursor counts as failure (-1), while a cursor with no rows is a valid 0.
      if (cursor == null) {
    	  LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#getStepCount: cursor is null");
        return new long[] { -1L, startDate, endDate };
      }
      if (!cursor.moveToFirst()) {
    	  LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#getStepCount: cursor is empty");
        return new long[] { 0L, startDate, endDate };
      }
      int stepCount = 0;
      do {
        // a row that cannot be read is logged and skipped
        try {
          // Columns 0 to 2 are read and discarded; only column 3, _steps, is added to the int
          // total.
          cursor.getInt(0);
          cursor.getLong(1);
          cursor.getLong(2);
          stepCount += cursor.getInt(3);
        } catch (Throwable e) {
          LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#getStepCount: iterate cursor", e);
        }
      } while (cursor.moveToNext());
      LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#getStepCount: " + stepCount);
      return new long[] { stepCount, startDate, endDate };
    }
    catch (Throwable e) {
      LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#getStepCount", e);
      return new long[] { -1L, startDate, endDate };
    }
    finally {
      // Runs on every return path, including the early ones above.
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Throwable ignored) {
        }
      }
    }
  }
  

  @Override
  public final void showPermissionDialog()
  {
    LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#showPermissionDialog: no need to implement");
  }

  /** The phone's step provider: one row per walk, its start and end time and steps. */
  static final class StepModel {
    static final Uri CONTENT_URI = Uri.parse("content://com.miui.providers.steps/item");
    static final String[] PROJECTION = { "_id", "_begin_time", "_end_time", "_steps" };
    static final String SORT_ORDER = "_id ASC";
  }
}
