/*
 * Looks up Android resources that belong to a named bundle through the application's bundle
 * context. The resource lookup falls back to the application's own resources on any exception,
 * while the string lookup falls back to an empty string.
 */
package com.alipay.mobile.security.securitycommon;

import android.content.res.Resources;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;

public class ResourcesUtil
{
  /**
   * Key passed to getResourcesByBundle; both lookups use it.
   */
  private static String bundleName = "android-phone-wallet-accountauthbiz";

  public static Resources getAccountAuthResources()
  {
    Resources resouces = null;
    try {
      resouces = AlipayApplication.getInstance().getBundleContext().getResourcesByBundle(bundleName);
    }
    catch (Exception e) {
      LoggerFactory.getTraceLogger().error("ResourcesUtil", "accountauthbiz get string resource by bundle name error");
      // Reached only when the bundle lookup throws; if it returns null without throwing, null is
      // returned instead.
      resouces = AlipayApplication.getInstance().getApplicationContext().getResources();
    }

    return resouces;
  }

  public static String getStringResource(int id)
  {
    String val = "";
    try {
      // A missing bundle or an unknown id both end in the catch, which leaves the result as "".
      val = AlipayApplication.getInstance().getBundleContext().getResourcesByBundle(bundleName).getString(id);
    }
    catch (Exception e) {
      LoggerFactory.getTraceLogger().error("ResourcesUtil", "accountauthbiz get string resource by bundle name error");
    }

    return val;
  }
}
