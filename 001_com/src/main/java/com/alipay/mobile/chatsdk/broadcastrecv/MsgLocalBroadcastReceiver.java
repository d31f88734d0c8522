/*
 * Handles recent-chat list broadcasts (delete, mark read, mark unread, pin and unpin) plus
 * launcher tab changes. For each list action it reads the item type and id and the current user
 * id. It then either hands the work to MsgIntentService, for public_vip items, or updates
 * NotifyCenter and StorageUtils directly for the public and subscription entries. Mark read and
 * mark unread act only on public_vip items. A change to one specific launcher tab triggers a
 * ReTryHelper retry for the current user. Any exception during handling is caught and logged.
 */
package com.alipay.mobile.chatsdk.broadcastrecv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.chatsdk.notify.NotifyCenter;
import com.alipay.mobile.common.androidannotations.MicroServiceUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.publicplatform.relation.StorageUtils;

public class MsgLocalBroadcastReceiver extends BroadcastReceiver
{
  private static final String TAG = "MsgLocalBroadcastReceiver";
  public static final String TAB_REMOVE_CHAT = "com.alipay.socialsdk.recentdelete";
  public static final String TAB_READED_CHAT = "com.alipay.socialsdk.recentmarkread";
  public static final String TAB_UNREADED_CHAT = "com.alipay.socialsdk.recentmarkunread";
  public static final String TAB_TOP_CHAT = "com.alipay.socialsdk.recentmarktop";
  public static final String TAB_UNTOP_CHAT = "com.alipay.socialsdk.recentmarkuntop";
  /**
   * Extra names read from incoming list broadcasts; startIntentService writes the same "action"
   * and "itemId" names that MsgIntentService reads.
   */
  public static final String KEY_ITEM_ID = "itemId";
  public static final String KEY_ITEM_TYPE = "itemType";
  public static final String KEY_ACTION = "action";

  public MsgLocalBroadcastReceiver()
  {
    if (Boolean.FALSE)
      ClassVerifier.class.toString();
  }

  /**
   * The current user id, or null when AuthService or UserInfo is missing; every list action below
   * needs a non-blank id before it does any work.
   */
  private String obtainUserId()
  {
    String userId = null;
    String currentUserId = null;
    AuthService authService = MicroServiceUtil.getExtServiceByInterface(AuthService.class);
    if (authService == null)
      return userId;
    UserInfo userInfo = authService.getUserInfo();
    if (userInfo == null)
      return userId;
    currentUserId = userInfo.getUserId();
    return currentUserId;
  }

  /**
   * Forwards the action and item id to MsgIntentService, so the follow-account change runs off
   * this receiver's thread; any exception from startService is only logged and that action is
   * dropped.
   */
  private void startIntentService(Context context, String action, String itemId)
  {
    LogCatUtil.debug("MsgLocalBroadcastReceiver", "startIntentService()");
    try
    {
      Intent actionService = new Intent(context, MsgIntentService.class);
      actionService.putExtra("action", action);
      actionService.putExtra("itemId", itemId);
      context.startService(actionService);
    }
    catch (Exception ex)
    {
      LogCatUtil.debug("MsgLocalBroadcastReceiver", "will not crash: " + ex);
    }
  }

  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    try
    {
      if (StringUtils.equalsIgnoreCase(action, "com.alipay.socialsdk.recentdelete"))
      {
        LoggerFactory.getTraceLogger().info("MsgLocalBroadcastReceiver", " on receive com.alipay.socialsdk.recentdelete");

        String itemType = intent.getStringExtra("itemType");
        final String itemId = intent.getStringExtra("itemId");
        String uid = obtainUserId();
        if ((StringUtils.isNotBlank(uid)) && (StringUtils.isNotBlank(itemId)))
        {
          // For delete, the public and subscription types act only on their fixed entry ids. For
          // example, itemType "public" with itemId "publicEntryId" clears that record and unpins
          // the public entry, while itemType "public" with any other id does nothing.
          if (StringUtils.equals("public_vip", itemType))
          {
            startIntentService(context, action, itemId);
          }
          else if ((StringUtils.equals("public", itemType)) && (StringUtils.equals("publicEntryId", itemId)))
          {
            NotifyCenter.getInstance().clearRecordItem(uid, itemId);
            StorageUtils.savePublicTopInfo(uid, false);
          }
          else if ((StringUtils.equals("subscription", itemType)) && (StringUtils.equals("subscriptionEntryId", itemId)))
          {
            NotifyCenter.getInstance().clearRecordItem(uid, itemId);
            StorageUtils.saveSubscriptionTopInfo(uid, false);
          }
        }
      }
      else if (StringUtils.equalsIgnoreCase(action, "com.alipay.socialsdk.recentmarkread"))
      {
        LoggerFactory.getTraceLogger().info("MsgLocalBroadcastReceiver", " on receive com.alipay.socialsdk.recentmarkread");

        String itemType = intent.getStringExtra("itemType");
        final String itemId = intent.getStringExtra("itemId");
        String uid = obtainUserId();

        // Only public_vip items are handled for mark read; every other item type is ignored by
        // this receiver.
        if ((StringUtils.equals("public_vip", itemType)) && (StringUtils.isNotBlank(uid)) && (StringUtils.isNotBlank(itemId)))
          startIntentService(context, action, itemId);
      }
      else if (StringUtils.equalsIgnoreCase(action, "com.alipay.socialsdk.recentmarkunread"))
      {
        LoggerFactory.getTraceLogger().info("MsgLocalBroadcastReceiver", " on receive com.alipay.socialsdk.recentmarkread");

        String itemType = intent.getStringExtra("itemType");
        final String itemId = intent.getStringExtra("itemId");
        String uid = obtainUserId();

        // Mark unread follows the same public_vip-only rule as mark read.
        if ((StringUtils.equals("public_vip", itemType)) && (StringUtils.isNotBlank(uid)) && (StringUtils.isNotBlank(itemId)))
          startIntentService(context, action, itemId);
      }
      else if (StringUtils.equalsIgnoreCase(action, "com.alipay.socialsdk.recentmarktop"))
      {
        LoggerFactory.getTraceLogger().info("MsgLocalBroadcastReceiver", " on receive com.alipay.socialsdk.recentmarktop");

        String itemType = intent.getStringExtra("itemType");
        final String itemId = intent.getStringExtra("itemId");
        String uid = obtainUserId();

        if ((StringUtils.isNotBlank(uid)) && (StringUtils.isNotBlank(itemId)))
        {
          // Unlike delete and unpin, pinning a public or subscription item needs no fixed entry
          // id. Any non-blank id with itemType "public" clears that id's record and pins the
          // public entry.
          if (StringUtils.equals("public_vip", itemType))
          {
            startIntentService(context, action, itemId);
          }
          else if (StringUtils.equals("public", itemType))
          {
            NotifyCenter.getInstance().clearRecordItem(uid, itemId);
            StorageUtils.savePublicTopInfo(uid, true);
            // Only the public entry records a pin time, taken from the wall clock; a subscription
            // pin stores only the flag.
            StorageUtils.savePublicTopTime(uid, System.currentTimeMillis());

          }
          else if (StringUtils.equals("subscription", itemType))
          {
            NotifyCenter.getInstance().clearRecordItem(uid, itemId);
            StorageUtils.saveSubscriptionTopInfo(uid, true);
          }
        }
      }
      else if (StringUtils.equalsIgnoreCase(action, "com.alipay.socialsdk.recentmarkuntop"))
      {
        LoggerFactory.getTraceLogger().info("MsgLocalBroadcastReceiver", " on receive com.alipay.socialsdk.recentmarkuntop");

        String itemType = intent.getStringExtra("itemType");
        final String itemId = intent.getStringExtra("itemId");
        String uid = obtainUserId();
        if ((StringUtils.isNotBlank(uid)) && (StringUtils.isNotBlank(itemId)))
        {
          // Unpinning uses the same type and entry-id checks as delete and writes the same false
          // flags.
          if (StringUtils.equals("public_vip", itemType))
          {
            startIntentService(context, action, itemId);
          }
          else if ((StringUtils.equals("public", itemType)) && (StringUtils.equals("publicEntryId", itemId)))
          {
            NotifyCenter.getInstance().clearRecordItem(uid, itemId);
            StorageUtils.savePublicTopInfo(uid, false);
          }
          else if ((StringUtils.equals("subscription", itemType)) && (StringUtils.equals("subscriptionEntryId", itemId)))
          {
            NotifyCenter.getInstance().clearRecordItem(uid, itemId);
            StorageUtils.saveSubscriptionTopInfo(uid, false);
          }
        }
      }
      else if (StringUtils.equals(action, "com.alipay.mobile.LAUNCHER_TAB_CHANGED"))
      {
        String index = intent.getStringExtra("data");
        LoggerFactory.getTraceLogger().info("MsgLocalBroadcastReceiver", " launcher tab changed current tab Id =" + index);
        // Only a tab change whose data extra equals "20000217" triggers the retry; the user id is
        // passed without a blank check, so it may be null.
        if (StringUtils.equals("20000217", index))
        {
          ReTryHelper.getInstance().retry(obtainUserId());
        }
      }
    }
    catch (Exception ex)
    {
      // Catches anything thrown by the branches above, including from StorageUtils or
      // NotifyCenter, so a failed action is logged instead of escaping onReceive.
      LogCatUtil.error("MsgLocalBroadcastReceiver", ex);
    }
  }
}
