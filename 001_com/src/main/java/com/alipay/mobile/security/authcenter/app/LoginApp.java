/*
 * Runs the login micro-application. It keeps the start bundle and, on each start, stamps a render
 * start time and calls finishApp before any checks. It then decides whether to go on, logs the
 * login source as a behavior event, and schedules a background security check task. onCreate must
 * run before onStart, because onStart and the two static helpers use appContext and params through
 * the app instance. An SMS-style start for the account already logged in returns early. Debuggable
 * builds stop an unknown-source login with a toast and destroy the app.
 */
package com.alipay.mobile.security.authcenter.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.security.accountmanager.service.safelogout.LogoutBiz;
import com.alipay.mobile.security.authcenter.login.biz.LoginBiz;
import com.alipay.mobile.security.securitycommon.clientsecurity.SecurityUtil;

import java.util.HashMap;

public class LoginApp extends ActivityApplication
{
  /**
   * Set in onCreate; every later path dereferences it without a null check.
   */
  MicroApplicationContext appContext;
  LoginBiz loginBiz;
  /**
   * Replaced by onRestart and filled with an empty bundle by onStart when null, so it is non-null
   * once onStart has begun.
   */
  Bundle params = null;

  private static void logBehavior(String userCaseId, String seedId, HashMap<String, String> extParams)
  {
    // Builds a behavior event tagged "AliLogin" at logger level 2 and copies every extParams entry
    // into its extra parameters before emitting it.
    Behavor behavor = new Behavor();
    behavor.setBehaviourPro("AliLogin");
    behavor.setLoggerLevel(2);
    behavor.setUserCaseID(userCaseId);
    behavor.setSeedID(seedId);
    behavor.getExtParams().putAll(extParams);
    LoggerFactory.getBehavorLogger().event("event", behavor);
  }

  // Sends a local broadcast carrying the given data under the "data" extra
  static void sendLocalBroadcast(LoginApp app, String action, String data)
  {
    Intent intent = new Intent();
    intent.setAction(action);
    intent.putExtra("data", data);
    LocalBroadcastManager.getInstance(app.appContext.getApplicationContext()).sendBroadcast(intent);
  }

  // Clears the login state and announces a logout when the start params ask for it
  static void clearLoginStateIfNeeded(LoginApp app)
  {
    // Comparing from the literal makes a missing key (null) yield false; "y" also matches.
    if ((app.params != null) && ("Y".equalsIgnoreCase(app.params.getString("isNeedSendLogout"))))
    {
      LoggerFactory.getTraceLogger().debug("LoginApp", "启动账密前发现isNeedSendLogout标记，清isLogin标记，发送logtou广播");
      ((AccountService)app.appContext.findServiceByInterface(AccountService.class.getName())).setCurrentLoginState("false");
      LogoutBiz.sendLogoutBroadcast(null);
    }
  }

  @Override
  public String getEntryClassName()
  {
    return null;
  }

  /**
   * Returns the same bundle that onStart changes, so callers see RenderStartTime and the "unknown"
   * LoginSource default.
   */
  public Bundle getmParams()
  {
    return this.params;
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    this.params = bundle;
    this.appContext = getMicroApplicationContext();
  }

  @Override
  protected void onDestroy(Bundle bundle)
  {
  }

  @Override
  protected void onRestart(Bundle bundle)
  {
    this.params = bundle;
    // A restart runs the full start flow with the new bundle; a null bundle becomes an empty one
    // there.
    onStart();
  }

  @Override
  protected void onStart()
  {
    if (this.params == null)
      this.params = new Bundle();
    LoggerFactory.getTraceLogger().debug("LoginApp", "login performance start");
    // elapsedRealtime counts from boot and ignores wall-clock changes, so it suits timing the
    // render.
    this.params.putLong("RenderStartTime", SystemClock.elapsedRealtime());
    // Runs before the SMS check, so it happens even when onStart returns early below.
    this.appContext.finishApp(getAppId(), "20000006", null);
    LoggerFactory.getTraceLogger().debug("LoginApp", String.format("aliuser login, param:%s", new Object[] { this.params }));
    if ((this.params != null) && ("sms".equals(this.params.getString("style"))))
    {
      LoggerFactory.getTraceLogger().debug("LoginApp", "外部唤起短信登录");
      // Starts from "tablauncher" skip the account comparison and always continue.
      if ("tablauncher".equals(this.params.getString("LoginSource")))
      {
        LoggerFactory.getTraceLogger().debug("LoginApp", "tablauncher调起的登录不做任何检查，直接放过");
      }
      else
      {
        String extraLoginId = this.params.getString("loginId");
        AccountService accountService = (AccountService)this.appContext.findServiceByInterface(AccountService.class.getName());
        String curLoginId;
        // Without AccountService the current id is "", which never equals a non-empty requested
        // id, so the login goes on.
        if (accountService == null)
          curLoginId = "";
        else
          curLoginId = accountService.getCurrentLoginLogonId();
        boolean isLogin = ((AuthService)this.appContext.findServiceByInterface(AuthService.class.getName())).isLogin();
        LoggerFactory.getTraceLogger().debug("LoginApp", String.format("extraLoginId:%s, curLoginId:%s, isLogin:%s", new Object[] { extraLoginId, curLoginId, Boolean.valueOf(isLogin) }));
        // Already logged in with the requested account
        if ((!TextUtils.isEmpty(extraLoginId)) && (extraLoginId.equals(curLoginId)) && (isLogin))
          return;
      }
    }
    String loginSource;
    // A missing key is written back as "unknown" so later readers of params see it. A key that is
    // present but holds null gives null, which does not equal "unknown" below and so counts as
    // known.
    if ((this.params != null) && (this.params.containsKey("LoginSource")))
    {
      loginSource = this.params.getString("LoginSource");
    }
    else
    {
      if (this.params != null)
        this.params.putString("LoginSource", "unknown");
      loginSource = "unknown";
    }
    String topActivity = "";
    // The top activity reference may be absent or cleared; either case logs an empty string.
    if ((this.appContext.getTopActivity() != null) && (this.appContext.getTopActivity().get() != null))
      topActivity = ((Activity)this.appContext.getTopActivity().get()).getClass().getName();
    HashMap<String, String> behaviorParams = new HashMap<String, String>();
    behaviorParams.put("LoginSource", loginSource);
    behaviorParams.put("topActivity", topActivity);
    LoggerFactory.getTraceLogger().debug("LoginApp", "LoginSource: " + loginSource);
    boolean sourceKnown;
    if ("unknown".equals(loginSource))
    {
      behaviorParams.put("extype", "loginsource");
      behaviorParams.put("exinfo", "loginsource_unknown");
      logBehavior("AS-EXCEPTION-161206-01", "alilogin", behaviorParams);
      sourceKnown = false;
    }
    else
    {
      logBehavior("UC-ZHAQ-56", "LoginApp-Source", behaviorParams);
      sourceKnown = true;
    }
    // Only a debuggable build with an "unknown" source falls through; release builds go on even
    // when the source is unknown.
    if ((sourceKnown) || (!AppInfo.getInstance().isDebuggable()))
    {
      // The task gets this app and runs on the URGENT schedule; onStart returns without waiting
      // for it.
      SecurityUtil.executeTask(TaskScheduleService.ScheduleType.URGENT, new SecurityCheckTask(this));
      return;
    }
    // Debuggable builds reject a login without a known source
    LoggerFactory.getTraceLogger().debug("LoginApp", "error: login source illegal");
    this.appContext.Toast("error: login source illegal", 1);
    AuthService authService = (AuthService)this.appContext.findServiceByInterface(AuthService.class.getName());
    // The auth service is told to unlock the login app with both flags false, then this app is
    // destroyed with a null bundle.
    if (authService != null)
      authService.notifyUnlockLoginApp(false, false);
    destroy(null);
  }

  @Override
  protected void onStop()
  {
  }
}
