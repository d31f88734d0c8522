/*
 * Registers two long-link sync channels, "DSECURITY-ALUI" and "BIS-NOTIFY", and stores the
 * face-login status their messages carry in per-user shared preferences. run attaches each
 * channel's callback only while its field is still null, then triggers upgrade-package handling.
 * The two sync methods share one pattern: take the last element of the msgData JSON array, parse
 * its "pl" string, and name the preference file by the MD5 of userId plus "securityappbiz". They
 * then store faceStatus as 1 for "Y" and 0 otherwise. The face path reads deeper into "pl" and
 * locks the valve; the BIS path does neither.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.about.service.UpdatePackageManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.MD5Util;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecuritySyncValve
  implements Runnable
{
  /**
   * Taken from the launcher agent at construction; supplies the sync services and the preference
   * context.
   */
  final MicroApplicationContext appContext;
  private ISyncCallback bisCallback = null;
  /**
   * Null means that channel's callback has not been registered yet; run checks these fields.
   */
  private ISyncCallback faceCallback = null;

  public SecuritySyncValve()
  {
    this.appContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
  }

  final void syncFaceLogin(SyncMessage message)
  {
    // Locks on the valve; syncBisNotify takes no lock, so the two methods can run at the same
    // time.
    synchronized (this)
    {
      try
      {
        if (TextUtils.isEmpty(message.msgData))
          return;
        JSONArray messages = new JSONArray(message.msgData);
        // Only the last array element is read, so earlier messages in a batch are skipped. An
        // empty array asks for index -1 and throws, as does any missing key; the outer catch logs
        // the error.
        JSONObject faceLoginInfo = new JSONObject(messages.getJSONObject(messages.length() - 1).getString("pl")).getJSONObject("payloadMap").getJSONObject("AFTER_LOGIN_EVENT_INFO");
        LoggerFactory.getTraceLogger().debug("SecuritySyncValve", String.format("faceLoginInfo: %s", new Object[] { faceLoginInfo.toString() }));
        String userId = faceLoginInfo.getString("userId");
        // Each user id maps to its own preference file, so statuses of different users never share
        // a store.
        String faceTag = MD5Util.encrypt(userId + "securityappbiz");
        LoggerFactory.getTraceLogger().debug("SecuritySyncValve", String.format("%s mapping to facetag: %s", new Object[] { userId, faceTag }));
        if (TextUtils.isEmpty(faceTag))
          return;
        APSharedPreferences preferences = SharedPreferencesManager.getInstance(this.appContext.getApplicationContext(), faceTag);
        // A missing or unreadable faceStatus is logged here, and commit still runs with nothing
        // written.
        try
        {
          int faceStatus = 1;
          // Example: "Y" or "y" stores 1; "N", "" or any other string stores 0.
          if (!"Y".equalsIgnoreCase(faceLoginInfo.getString("faceStatus")))
            faceStatus = 0;
          preferences.putInt("faceStatus", faceStatus);
        }
        catch (Exception exception)
        {
          LoggerFactory.getTraceLogger().warn("SecuritySyncValve", exception);
        }
        preferences.commit();
      }
      catch (Exception exception)
      {
        LoggerFactory.getTraceLogger().warn("SecuritySyncValve", exception);
      }
    }
  }

  /**
   * Static form that takes the valve only for its context. Unlike syncFaceLogin, it reads userId
   * and faceStatus straight from the "pl" object.
   */
  static void syncBisNotify(SecuritySyncValve valve, SyncMessage message)
  {
    try
    {
      if (TextUtils.isEmpty(message.msgData))
        return;
      JSONArray messages = new JSONArray(message.msgData);
      JSONObject faceLoginInfo = new JSONObject(messages.getJSONObject(messages.length() - 1).getString("pl"));
      LoggerFactory.getTraceLogger().debug("SecuritySyncValve", String.format("bis sync faceLoginInfo: %s", new Object[] { faceLoginInfo.toString() }));
      String userId = faceLoginInfo.getString("userId");
      String faceTag = MD5Util.encrypt(userId + "securityappbiz");
      LoggerFactory.getTraceLogger().debug("SecuritySyncValve", String.format("%s mapping to facetag: %s", new Object[] { userId, faceTag }));
      if (TextUtils.isEmpty(faceTag))
        return;
      APSharedPreferences preferences = SharedPreferencesManager.getInstance(valve.appContext.getApplicationContext(), faceTag);
      try
      {
        int faceStatus = 1;
        if (!"Y".equalsIgnoreCase(faceLoginInfo.getString("faceStatus")))
          faceStatus = 0;
        preferences.putInt("faceStatus", faceStatus);
      }
      catch (Exception exception)
      {
        LoggerFactory.getTraceLogger().warn("SecuritySyncValve", exception);
      }
      preferences.commit();
    }
    catch (Exception exception)
    {
      LoggerFactory.getTraceLogger().warn("SecuritySyncValve", exception);
    }
  }

  @Override
  public void run()
  {
    LoggerFactory.getTraceLogger().debug("SecuritySyncValve", "Security Sync runnable execute");
    // These guards make repeated runs register each channel only once.
    if (this.faceCallback == null)
    {
      LoggerFactory.getTraceLogger().debug("SecuritySyncValve", "register DSECURITY-ALUI(facelogin) sync");
      LongLinkSyncService faceSyncService = (LongLinkSyncService)this.appContext.getExtServiceByInterface(LongLinkSyncService.class.getName());
      // The biz name is registered first, then a callback built from this valve and the service is
      // attached under the same name.
      faceSyncService.registerBiz("DSECURITY-ALUI");
      this.faceCallback = new FaceLoginSyncCallback(this, faceSyncService);
      faceSyncService.registerBizCallback("DSECURITY-ALUI", this.faceCallback);
    }
    if (this.bisCallback == null)
    {
      LoggerFactory.getTraceLogger().debug("SecuritySyncValve", "register BIS-NOTIFY sync");
      LongLinkSyncService bisSyncService = (LongLinkSyncService)this.appContext.getExtServiceByInterface(LongLinkSyncService.class.getName());
      bisSyncService.registerBiz("BIS-NOTIFY");
      this.bisCallback = new BisNotifySyncCallback(this, bisSyncService);
      bisSyncService.registerBizCallback("BIS-NOTIFY", this.bisCallback);
    }
    // Runs on every call, even when both channels were already registered.
    UpdatePackageManager.getInstance().manageUpgradeApkFile();
  }
}
