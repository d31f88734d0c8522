/*
 * Reacts to three broadcast actions: login, gesture-setting result and client config change. On
 * login it flags H5 single sign-on for auto-login and weighs the user's gesture settings and
 * remote config to decide whether to call showUserGuide. It also asks the log context to dump logs
 * for config entries that match the logged-in user id. A gesture result of setting or skipping, or
 * a successful validation by a user not in convenient mode, also leads to showUserGuide. A config
 * change pushes the current traffic-degrade config to ClientMonitor, and each action runs inside a
 * try block that logs any Throwable.
 */
package com.alipay.android.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.misc.ExtStringUtil;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.h5container.api.H5SsoFlagHolder;
import com.alipay.mobile.monitor.api.ClientMonitor;

public class TabLauncherBroadcastReceiver extends BroadcastReceiver
{
  private static final String TAG = "TabLauncherBroadcastReceiver";
  private static final boolean SHOW_GUIDE_ACTIVITY = false;
  private Context mContext;

  private void showUserGuide()
  {
  }

  public void onReceive(Context context, Intent intent)
  {
    this.mContext = context;
    try
    {
      // A login intent is handled entirely in this block: every path through it returns, so the
      // second block below only sees other actions.
      if ((intent != null) && ("com.alipay.security.login".equals(intent.getAction())))
      {
        H5SsoFlagHolder.setNeedAutoLogin(true);
        LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "com.alipay.security.login");
        MicroApplicationContext microApplicationContext = AlipayApplication.getInstance().getMicroApplicationContext();
        AuthService authService = (AuthService)microApplicationContext.getExtServiceByInterface(AuthService.class.getName());
        UserInfo userInfo = (authService != null) ? authService.getUserInfo() : null;
        // The guide checks need both the auth service and a user; without them the code skips
        // straight to the user id and log-dump steps.
        if ((authService != null) && (userInfo != null))
        {
          LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "login showGuide authService");
          String logonId = intent.getStringExtra("logonId");
          ConfigService configService = (ConfigService)microApplicationContext.findServiceByInterface(ConfigService.class.getName());
          if (configService == null)
          {
            LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "configService is null");
          }
          else
          {
            String gestureGuideConfig = configService.getConfig("GestureGuideSetEnable");
            LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "GestureGuideSetEnable is = " + gestureGuideConfig);
          }
          // When the top running app's id is "20000006" the receiver returns here, skipping the
          // guide checks and the log-dump step as well.
          if ((microApplicationContext.findTopRunningApp() != null) && (microApplicationContext.findTopRunningApp().getAppId() != null) && (microApplicationContext.findTopRunningApp().getAppId().equals("20000006")))
          {
            LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "top app is 20000006  getGestureAppearMode = " + userInfo.getGestureAppearMode());
            return;
          }
          // The three guide conditions are tried in order and at most one calls showUserGuide.
          // Convenient gesture mode is checked first. Next comes a GestureGuideSetEnable value
          // other than YES, and a missing value also counts. Last is a login that carried a
          // logonId, by a user with no gesture password whose skip string is exactly true.
          if ((!TextUtils.isEmpty(userInfo.getGestureAppearMode())) && 
            (userInfo.getGestureAppearMode().equalsIgnoreCase("convenient")))
          {
            LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "login showGuide 1 getGestureAppearMode = " + userInfo.getGestureAppearMode());
            showUserGuide();
          }
          else if ((configService != null) && (!"YES".equalsIgnoreCase(configService.getConfig("GestureGuideSetEnable"))))
          {
            LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "login showGuide 2");
            showUserGuide();
          }
          else if ((logonId != null) && (ExtStringUtil.isEmpty(userInfo.getGesturePwd())) && 
            (!ExtStringUtil.isEmpty(userInfo.getGestureSkipStr())) && (userInfo.getGestureSkipStr().equals("true")))
          {
            LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "login showGuide 3");
            showUserGuide();
          }
        }
        String userId = intent.getStringExtra("userId");
        if (userId != null)
          H5SsoFlagHolder.setNeedAutoLogin(true);
        ConfigService logConfigService = (ConfigService)microApplicationContext.findServiceByInterface(ConfigService.class.getName());
        // Log dumping needs both the config service and a non-empty userId extra; otherwise
        // handling ends here.
        if ((logConfigService == null) || (TextUtils.isEmpty(userId)))
          return;
        String dumpLogConfig = logConfigService.getConfig("dump_log_to_sdcard");
        if (dumpLogConfig == null)
          return;
        // dump_log_to_sdcard holds comma-separated entries, and every entry that starts with the
        // user id is sent as a dumpLogToSD client event. For example, with userId 88 and config
        // "88,1234,88x", the entries "88" and "88x" are sent.
        String[] entries = dumpLogConfig.split(",");
        if (entries == null)
          return;
        int length = entries.length;
        for (int i = 0; i < length; i++)
        {
          String entry = entries[i];
          if ((entry != null) && (entry.startsWith(userId)))
            LoggerFactory.getLogContext().notifyClientEvent("dumpLogToSD", entry);
        }
        return;
      }
    }
    catch (Throwable throwable)
    {
      LoggerFactory.getTraceLogger().error("TabLauncherBroadcastReceiver", throwable);
      return;
    }
    try
    {
      if ((intent != null) && ("com.alipay.mobile.GESTURE_SETTING_SUCESS".equals(intent.getAction())))
      {
        LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "com.alipay.mobile.GESTURE_SETTING_SUCESS");
        String data = intent.getStringExtra("data");
        // The data extra is matched exactly against three state strings; a missing or different
        // value leaves all three false, so no guide is shown.
        boolean isSettingSuccess = "state=settingGestureSucessAction".equals(data);
        boolean isValidateSuccess = "state=validateGestureSucessAction".equals(data);
        boolean isSkip = "state=skipGestureAction".equals(data);
        AuthService authService = (AuthService)AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
        UserInfo userInfo = null;
        if (authService != null)
          userInfo = authService.getUserInfo();
        if (userInfo == null)
          LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "userInfo is null");
        boolean isConvenient;
        // equalsIgnoreCase returns false for a null mode, so a user without a mode counts as not
        // convenient.
        if ((userInfo != null) && ("convenient".equalsIgnoreCase(userInfo.getGestureAppearMode())))
        {
          isConvenient = true;
        }
        else
        {
          isConvenient = false;
        }
        LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "isConvenient is " + isConvenient);
        // Setting or skipping shows the guide whatever the user info; a successful validation does
        // so only for a known user who is not in convenient mode.
        if ((isSettingSuccess) || (isSkip))
        {
          LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "gesture setting or skip showGuide");
          showUserGuide();
          return;
        }
        if ((userInfo != null) && (!isConvenient) && (isValidateSuccess))
        {
          LoggerFactory.getTraceLogger().debug("TabLauncherBroadcastReceiver", "gesture showGuide");
          showUserGuide();
          return;
        }
      }
      else if ((intent != null) && ("com.alipay.mobile.client.CONFIG_CHANGE".equals(intent.getAction())))
      {
        // If no ConfigService is found this call throws, and the catch below only logs the error,
        // so ClientMonitor is not updated.
        String config = ((ConfigService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName())).getConfig("trafic_degrade_cfg");
        ClientMonitor.getInstance().updateTraficDegradeCfg(config);
        return;
      }
    }
    catch (Throwable throwable)
    {
      LoggerFactory.getTraceLogger().error("TabLauncherBroadcastReceiver", throwable);
    }
  }
}
