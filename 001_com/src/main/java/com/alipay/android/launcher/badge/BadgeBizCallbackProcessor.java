package com.alipay.android.launcher.badge;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.mpass.badge.BadgeManager;
import com.alipay.mobile.mpass.badge.model.BadgeInfo;
import com.alipay.mobile.mpass.badge.model.BadgeStyle;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.tablauncher.util.HostUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync callback for the three badge business types. It applies remote add, modify and delete
 * operations to BadgeManager for the logged-in user only.
 */
public class BadgeBizCallbackProcessor
  implements ISyncCallback
{
  private static final String BIZ_TYPE_PERSISTENT = "RP-BPM";
  private static final String BIZ_TYPE_PERSISTENT_ALLUSER = "RP-GBPM";
  private static final String BIZ_TYPE_TEMPORARY = "RP-BTM";
  private static BadgeBizCallbackProcessor INSTANCE;
  static final String TAG = BadgeBizCallbackProcessor.class.getSimpleName();

  private final Context context;
  final LongLinkSyncService longLinkSyncService;
  String userId;

  private BadgeBizCallbackProcessor()
  {
    MicroApplicationContext microApplicationContext = AlipayApplication.getInstance().getMicroApplicationContext();
    this.context = microApplicationContext.getApplicationContext();
    this.longLinkSyncService = ((LongLinkSyncService)microApplicationContext.getExtServiceByInterface(LongLinkSyncService.class.getName()));
  }

  /**
   * Lazy singleton guarded by the class lock. The constructor needs the framework context, so it
   * must not be called before the application is set up.
   */
  public static synchronized BadgeBizCallbackProcessor getInstance()
  {
    if (INSTANCE == null)
      INSTANCE = new BadgeBizCallbackProcessor();
    if (HostUtil.shouldDoAndFixTest())
      LoggerFactory.getMonitorLogger().apm("AndFixTest", "BadgeBizCallbackProcessor.getInstance.after", null, null);
    return INSTANCE;
  }

  /**
   * Expects a JSON array whose items each hold a string field "pl", itself JSON with a "msg" array
   * of badges and an "op" string. A malformed item throws and aborts the rest of the batch.
   */
  final void processBadgeMsg(String msgData) throws JSONException
  {
    JSONArray items = new JSONArray(msgData);
    for (int i = 0; i < items.length(); i++)
    {
      JSONObject item = items.getJSONObject(i);
      if (item == null)
        continue;
      JSONObject payload = new JSONObject(item.getString("pl"));
      String msg = payload.getString("msg");
      String op = payload.getString("op");
      List<BadgePojo> pojoList = com.alibaba.fastjson.JSONArray.parseArray(msg, BadgePojo.class);
      if (pojoList == null)
        continue;
      ArrayList badgeInfoList = new ArrayList();
      for (BadgePojo badgePojo : pojoList)
      {
        // Null entries and negative counts are skipped, so a list left empty is still passed on
        // for a known op.
        if ((badgePojo == null) || (badgePojo.getCount() < 0))
          continue;
        badgeInfoList.add(new BadgeInfo(badgePojo.getBadgePath(), badgePojo.getCount(), BadgeStyle.fromString(badgePojo.getStyle())));
      }
      // Unknown ops are silently ignored.
      if ("modify".equals(op))
        BadgeManager.getInstance(this.context).upateRemoteBadgeInfo(badgeInfoList);
      else if ("add".equals(op))
        BadgeManager.getInstance(this.context).insertRemoteBadgeInfo(badgeInfoList);
      else if ("delete".equals(op))
        BadgeManager.getInstance(this.context).deleteRemoteBadgeInfo(badgeInfoList);
    }
  }

  public void onReceiveCommand(SyncCommand command)
  {
    LoggerFactory.getTraceLogger().debug(TAG, "onReceiveCommand:" + command.commandData);
    if (this.longLinkSyncService != null)
      this.longLinkSyncService.reportCommandHandled(command.userId, command.biz, command.id);
  }

  /**
   * Only hands off the work, on the URGENT executor. The user check runs later, on that thread,
   * against the userId current at that time.
   */
  public synchronized void onReceiveMessage(final SyncMessage message)
  {
    if ((message == null) || (TextUtils.isEmpty(message.userId)))
      return;
    LoggerFactory.getTraceLogger().debug(TAG, "start processBadgeMsg");
    ((TaskScheduleService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName())).acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(new Runnable()
    {
      public void run()
      {
        LoggerFactory.getTraceLogger().debug(BadgeBizCallbackProcessor.TAG, message.userId + "@" + BadgeBizCallbackProcessor.this.userId + ",biz:" + message.biz + ",onReceiveCommand:" + message.msgData);
        // Messages for another account are neither applied nor acknowledged.
        if (message.userId.equals(BadgeBizCallbackProcessor.this.userId))
        {
          try
          {
            BadgeBizCallbackProcessor.this.processBadgeMsg(message.msgData);
          }
          catch (JSONException e)
          {
            LoggerFactory.getTraceLogger().warn(BadgeBizCallbackProcessor.TAG, e);
          }
          // The ack is sent even after a JSON failure, so a bad message is not resent endlessly.
          if (BadgeBizCallbackProcessor.this.longLinkSyncService != null)
            BadgeBizCallbackProcessor.this.longLinkSyncService.reportMsgReceived(message.userId, message.biz, message.id);
        }
      }
    });
  }

  public void register()
  {
    LoggerFactory.getTraceLogger().debug(TAG, "register");
    if (this.longLinkSyncService != null)
    {
      // The same instance handles all three types, so onReceiveMessage must cope with any of them.
      // The sync server sends a type only once the client has registered it.
      this.longLinkSyncService.registerBiz("RP-BTM");
      this.longLinkSyncService.registerBiz("RP-BPM");
      this.longLinkSyncService.registerBiz("RP-GBPM");
      this.longLinkSyncService.registerBizCallback("RP-BTM", this);
      this.longLinkSyncService.registerBizCallback("RP-BPM", this);
      this.longLinkSyncService.registerBizCallback("RP-GBPM", this);
    }
  }

  public synchronized void updateUserId(String userId)
  {
    // Null or empty ids are ignored, so the previous user id stays in place after logout.
    if (!TextUtils.isEmpty(userId))
      this.userId = userId;
  }
}
