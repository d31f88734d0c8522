/*
 * Listens for the detail broadcast named by INTENT_ACTION and turns its string extras into a
 * Bundle of typed values, which it passes to startApp with a fixed app id. Flags are parsed
 * leniently, but both counts must be numeric or nothing is started.
 */
package com.alipay.mobile.chatsdk.broadcastrecv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;

public class MsgDetailBroadcastReceiver extends BroadcastReceiver
{
  private static final String LOGTAG;
  public static final String INTENT_ACTION = "NEBULANOTIFY_LIFE_MSG_DETAIL";

  static
  {
    LOGTAG = "chatsdk_" + MsgDetailBroadcastReceiver.class.getSimpleName();
  }

  public MsgDetailBroadcastReceiver()
  {
    if (Boolean.FALSE)
      ClassVerifier.class.toString();
  }

  public void onReceive(Context context, Intent intent)
  {
    if (StringUtils.equals(intent.getAction(), "NEBULANOTIFY_LIFE_MSG_DETAIL"))
    {
      LogCatUtil.debug(LOGTAG, "receive h5 broadcast msg");
      try
      {
        // Only a case-insensitive "true" sets a flag; a missing or any other value gives false.
        boolean alreadyFollowed = StringUtils.equalsIgnoreCase(intent.getStringExtra("hasFollowed"), "true");
        boolean alreadyPraised = StringUtils.equalsIgnoreCase(intent.getStringExtra("hasPraised"), "true");
        // A missing or non-numeric praiseCount or replyCount, such as "12a", makes Long.valueOf
        // throw NumberFormatException; the catch below logs it and startApp is never reached.
        long likeCount = Long.valueOf(intent.getStringExtra("praiseCount")).longValue();
        long commentCount = Long.valueOf(intent.getStringExtra("replyCount")).longValue();
        Bundle startParams = new Bundle();
        startParams.putString("actionType", "msgDetailBroadcast");
        startParams.putString("publicId", intent.getStringExtra("publicId"));
        startParams.putString("cardMsgId", intent.getStringExtra("cardMsgId"));
        startParams.putString("bizType", intent.getStringExtra("bizType"));
        startParams.putString("sceneCode", intent.getStringExtra("sceneCode"));
        // The bizNo extra is stored under contentId; the four string extras above keep their own
        // names and may be null in the bundle.
        startParams.putString("contentId", intent.getStringExtra("bizNo"));
        startParams.putBoolean("alreadyFollowed", alreadyFollowed);
        startParams.putBoolean("alreadyPraised", alreadyPraised);
        startParams.putLong("likeCount", likeCount);
        startParams.putLong("commentCount", commentCount);
        startParams.putBoolean("appClearTop", false);
        // Runs only after every field has been parsed, so a bundle with partial values is never
        // passed on.
        AlipayApplication.getInstance().getMicroApplicationContext().startApp(null, "20000042", startParams);
      }
      catch (Exception e)
      {
        LogCatUtil.error(LOGTAG, e);
      }
    }
  }
}
