/*
 * Static helpers that read the user's notification settings and find framework services. Each
 * setting getter first asks the NotifyBellService returned by findService. When that service is
 * missing it reads a boolean from the "notifybell" shared preferences through readSetting, and on
 * any exception it returns true. Service and context lookups go from the LauncherApplicationAgent
 * singleton to its MicroApplicationContext or Application. A null at any step is logged and
 * returned as null, so callers fall through to the next source. It also checks whether the
 * GET_TASKS permission is held.
 */
package com.alipay.mobile.rome.pushservice.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.notify.NotifyBellService;
import com.alipay.pushsdk.util.log.LogUtil;

public final class PushServiceLocator {

  /**
   * Returns null when the micro application context is missing, no service is registered under the
   * name, or the lookup throws. The cast is unchecked, so a wrong T fails only where the caller
   * uses the result.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public static <T> T findService(String serviceIfaceName) {
    try {
      MicroApplicationContext microAppContext = getMicroApplicationContext();
      if (microAppContext == null) {
        return null;
      }
      Object service = microAppContext.findServiceByInterface(serviceIfaceName);
      if (service == null) {
        LogUtil.e("findServiceByInterface is null clsName:" + serviceIfaceName);
        return null;
      }
      return (T) service;
    } catch (Exception e) {
      LogUtil.e("findServiceByInterface exception happen cls:" + serviceIfaceName);
      LogUtil.printErr(e);
    }
    return null;
  }
  
  /**
   * Yields the service's value, else the stored preference, else true. A preference read that
   * throws is also inside this try, so it gives true as well.
   */
  public static boolean isOpenSound() {
    try {
      NotifyBellService service = getNotifyBellService();
      if (service != null) {
        boolean ret = service.isOpenSound();
        logDebug("isOpenSound() value get By NotifyBellService ret:" + ret);
        return ret;
      } else {
        // service == null, fall back to the shared preferences
        return readSetting("isOpenSound()", "notifybell", "SoundOpen");
      }
    } catch (Exception e) {
      LogUtil.e("isOpenSound() value get By NotifyBellService exception happen just return true");
      LogUtil.printErr(e);
      return true;
    }
  }
  
  public static boolean hasGetTasksPermission(Context context) {
     logDebug("see start recv checkPermRunTask1");
     String permission = "android.permission.GET_TASKS";
     return checkPermission(permission, context);
  }
  
  /**
   * Below API 23 this returns true without checking, and a null context gives false. The check
   * uses Binder's calling pid and uid; outside a binder transaction these are this process's own
   * ids.
   */
  private static boolean checkPermission(String permission,Context context) {
    int i;
    try {
      if(Build.VERSION.SDK_INT<23)
      	{
      		logDebug("see start recv checkPerm1 2");
      		return true;
      	}
      	if(context == null)
      		return false;
      	i = context.checkPermission(permission, Binder.getCallingPid(),Binder.getCallingUid());
    } catch (Exception e) {
      logDebug(Log.getStackTraceString(e));
      return false;
    }
    // Any result other than PERMISSION_GRANTED, for example PERMISSION_DENIED (-1), gives false.
    if(i !=PackageManager.PERMISSION_GRANTED)
    return false;
    else
    	return true;
  }
  
  /**
   * Defaults to true in two cases: no Application is found, or the key was never stored. For
   * example, with no "SoundOpen" entry the sound setting reads as true. The getBoolean default
   * applies only after contains succeeds, so it is never what gets returned.
   */
  private static boolean readSetting(String logHead, String settingName, String key) {
    Application application = getApplication();
    if (application == null) {
      LogUtil.e(logHead + "before get sharedPreferences get Application is null just return value:true");
      return true;
    }
    SharedPreferences settings = application.getSharedPreferences(settingName, Context.MODE_PRIVATE);
    if (settings.contains(key)) {
      boolean ret = settings.getBoolean(key, true);
      logDebug(logHead + " value get By SharedPreferences ret:" + ret);
      return ret;
    } else {
      logDebug(logHead + " value get By SharedPreferences not Contains key just return:true key:" + key);
      return true;
    }
  }

  
  private static void logDebug(String msg) {
    LogUtil.d("PushServiceUtil " + msg);
  }

  /**
   * Same three-step fallback as isOpenSound, using the "VibrationOpen" preference key.
   */
  public static boolean isOpenVibration() {
    String logHead = "isOpenVibration";
    try {
      NotifyBellService service = getNotifyBellService();
      if (service != null) {
        boolean ret = service.isOpenVibration();
        logDebug(logHead + " value get By NotifyBellService ret:" + ret);
        return ret;
      } else {
        return readSetting(logHead, "notifybell", "VibrationOpen");
      }
    } catch (Exception e) {
      LogUtil.e(logHead + " value get By NotifyBellService exception happen just return true");
      LogUtil.printErr(e);
      return true;
    }
  }


  /**
   * Same fallback pattern, using the "BusinessNotify" preference key.
   */
  public static boolean isBusinessNotifyOpen() {
    String logHead = "isBusinessNotifyOpen";
    try {
      NotifyBellService service = getNotifyBellService();
      if (service != null) {
        boolean ret = service.isBusinessNotifyOpen();
        logDebug(logHead + " value get By NotifyBellService ret:" + ret);
        return ret;
      } else {
        return readSetting(logHead, "notifybell", "BusinessNotify");
      }
    } catch (Exception e) {
      LogUtil.e(logHead + " value get By NotifyBellService exception happen just return true");
      LogUtil.printErr(e);
      return true;
    }
  }

  /**
   * The preference key is read exactly as written. Changing its spelling would stop it matching
   * values already stored under it.
   */
  public static boolean isSocialNotifyOpen() {
    String logHead = "isSocialNotifyOpen";
    try {
      NotifyBellService service = getNotifyBellService();
      if (service != null) {
        boolean ret = service.isSocialNotifyOpen();
        logDebug(logHead + " value get By NotifyBellService ret:" + ret);
        return ret;
      } else {
        return readSetting(logHead, "notifybell", "SocailNotify");
      }
    } catch (Exception e) {
      LogUtil.e(logHead + " value get By NotifyBellService exception happen just return true");
      LogUtil.printErr(e);
      return true;
    }
  }
  
  /**
   * Logs a missing singleton but still returns null, leaving each caller to stop on it.
   */
  private static LauncherApplicationAgent getAppAgent() {
    LauncherApplicationAgent launcherAppAgent = LauncherApplicationAgent.getInstance();
    if (launcherAppAgent == null) {
      LogUtil.e("getAppAgent LauncherApplicationAgent is null");
    }
    return launcherAppAgent;
  }
  
  /**
   * Exceptions from the agent become null, so readSetting treats them like a missing Application
   * and returns true.
   */
  private static Application getApplication() {
    try {
      LauncherApplicationAgent launcherAppAgent = getAppAgent();
      if (launcherAppAgent == null) {
        return null;
      }
      Application application = launcherAppAgent.getApplicationContext();
      if (application == null) {
        LogUtil.e("getApp Application is null");
      }
      return application;
    } catch (Exception e) {
      LogUtil.e("getApp exception happen");
      LogUtil.printErr(e);
      return null;
    }
  }
  
  private static MicroApplicationContext getMicroApplicationContext() {
    try {
      LauncherApplicationAgent agent = getAppAgent();
      if (agent == null) {
        return null;
      }
      MicroApplicationContext microAppContext = agent.getMicroApplicationContext();
      if (microAppContext == null) {
        LogUtil.e("getMicroCtx MicroApplicationContext is null");
      }
      return microAppContext;
    } catch (Exception e) {
      LogUtil.e("getMicroCtx exception happen");
      LogUtil.printErr(e);
      return null;
    }
  }
  
  /**
   * The generic cast in findService is checked only on return here. An object of another type
   * throws ClassCastException in this method, which the catch turns into null.
   */
  private static NotifyBellService getNotifyBellService() {
    try {
      return findService(NotifyBellService.class.getName());
    } catch (Exception e) {
      LogUtil.e("get notifyBellService exception happen");
      LogUtil.printErr(e);
      return null;
    }
  }
  
}
