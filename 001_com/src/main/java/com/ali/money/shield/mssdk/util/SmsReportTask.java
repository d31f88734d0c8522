/*
 * A Runnable that posts one SMS sender, its contents and its hosts through KgbClient. Posts are
 * throttled by the shared SdkUtils.lastReportTime unless Logger2.debug is set.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;

import com.ali.money.shield.mssdk.cloud.KgbClient;

import java.util.List;

final class SmsReportTask
  implements Runnable
{
  final Context context;
  final List hosts;
  final List contents;
  final String sender;

  /**
   * The arguments arrive as sender, contents, hosts, which differs from the field order.
   */
  SmsReportTask(Context paramContext, String paramString, List paramList1, List paramList2)
  {
    this.context = paramContext;
    this.sender = paramString;
    this.contents = paramList1;
    this.hosts = paramList2;
  }

  @Override
  public final void run()
  {
    KgbClient localKgbClient = new KgbClient(this.context);
    if (Logger2.debug) {
      if (localKgbClient.postSmsAndUrls(this.sender, this.contents, this.hosts)) {
        Logger2.logInfo("MS-SDK", "sms info report success");
      }
      return;
    }
    // outside debug mode, reports are throttled to one per 3 seconds
    long l = System.currentTimeMillis();
    if (l - SdkUtils.lastReportTime > 3000L) {
      if (localKgbClient.postSmsAndUrls(this.sender, this.contents, this.hosts)) {
        Logger2.logInfo("MS-SDK", "sms info report success");
      }
    }
    // The time is stored even when the post is skipped, so tasks less than 3 seconds apart keep
    // suppressing each other. Runs at 0, 2000 and 4000 ms send only the first.
    SdkUtils.lastReportTime = l;
  }
}
