/*
 * Performs the recent-list changes that MsgLocalBroadcastReceiver delegates for public_vip items.
 * It reads the action and item id from the intent, looks up the current user, and applies the
 * matching follow-account change. Each matched action first clears the item's record in
 * NotifyCenter and then calls FollowAccountBiz. As an IntentService, it handles intents one at a
 * time on a worker thread, off the main thread.
 */
package com.alipay.mobile.chatsdk.broadcastrecv;

import android.app.IntentService;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.chatsdk.notify.NotifyCenter;
import com.alipay.mobile.common.androidannotations.MicroServiceUtil;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;

public class MsgIntentService extends IntentService
{
  private static final String TAG = "MsgIntentService";

  public MsgIntentService()
  {
    // The system creates services through the no-argument constructor; it names the worker thread
    // "MsgIntentService".
    this("MsgIntentService");
    if (Boolean.FALSE)
      ClassVerifier.class.toString();
  }

  public MsgIntentService(String name)
  {
    super(name);
  }

  /**
   * Returns the signed-in user's id, or null when the AuthService or its UserInfo is unavailable;
   * onHandleIntent passes that value on unchecked.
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

  protected void onHandleIntent(Intent intent)
  {
    // A new FollowAccountBiz is built for each intent handled.
    FollowAccountBiz followAccountBiz = new FollowAccountBiz();
    String uid = obtainUserId();

    String action;
    String itemId;
    // If reading the extras throws, both values become empty strings; an empty action matches no
    // branch, so the intent is then ignored.
    try
    {
      action = intent.getStringExtra("action");
      itemId = intent.getStringExtra("itemId");
    }
    catch (Exception e)
    {
      action = "";
      itemId = "";
    }
    LogCatUtil.debug("MsgIntentService", "action=" + action);
    // Actions match case-insensitively, so a differently cased form of the same action takes the
    // same branch.
    if (StringUtils.equalsIgnoreCase(action, "com.alipay.socialsdk.recentdelete"))
    {
      NotifyCenter.getInstance().clearRecordItem(uid, itemId);
      followAccountBiz.deleteShowItem(uid, itemId);
    }
    else if (StringUtils.equalsIgnoreCase(action, "com.alipay.socialsdk.recentmarkread"))
    {
      NotifyCenter.getInstance().clearRecordItem(uid, itemId);
      followAccountBiz.markReaded(uid, itemId);
    }
    else if (StringUtils.equalsIgnoreCase(action, "com.alipay.socialsdk.recentmarkunread"))
    {
      NotifyCenter.getInstance().clearRecordItem(uid, itemId);
      followAccountBiz.markunReaded(uid, itemId);
    }
    else if (StringUtils.equalsIgnoreCase(action, "com.alipay.socialsdk.recentmarktop"))
    {
      NotifyCenter.getInstance().clearRecordItem(uid, itemId);
      followAccountBiz.top(uid, itemId);
    }
    else if (StringUtils.equalsIgnoreCase(action, "com.alipay.socialsdk.recentmarkuntop"))
    {
      NotifyCenter.getInstance().clearRecordItem(uid, itemId);
      followAccountBiz.untop(uid, itemId);
    }
  }
}
