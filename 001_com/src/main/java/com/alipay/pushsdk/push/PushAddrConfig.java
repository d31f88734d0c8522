/*
 * Groups connection address settings with the context they were created for. The constructor sets
 * only the context, so host, IP, port, backup host, scheme, path and extra address start at Java
 * defaults until package code assigns them.
 */
package com.alipay.pushsdk.push;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;

public class PushAddrConfig
{
  static final String logTag = LogUtil.makeLogTag(PushAddrConfig.class);
  Context localContext;
  String serverHost;
  String serverIp;
  int serverPort;
  String backupHost;
  String scheme;
  String apiPath;
  String extraAddr;

  public PushAddrConfig(Context context)
  {
    this.localContext = context;
  }
}
