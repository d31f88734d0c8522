/*
 * Tells whether a URI is a single-sign-on login link. Null or empty URIs never match, anything the
 * Taobao SSO helper accepts does, and otherwise the trimmed string must start with a fixed
 * startapp prefix.
 */
package com.alipay.mobile.security.authcenter.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobilesecurity.taobao.sso.util.TaobaoSsoLoginUtils;

public final class SsoLinkMatcher
{
  public static boolean isSsoLink(Uri uri)
  {
    if ((uri == null) || (TextUtils.isEmpty(uri.toString())))
      return false;
    if (TaobaoSsoLoginUtils.isTaobaoSsoLogin(uri))
      return true;
    // Otherwise only links that open the start app with appId 20000044 match
    boolean startsWith = false;
    if (uri != null)
    {
      String link = uri.toString();
      if (!StringUtils.isBlank(link))
        startsWith = link.trim().startsWith("alipays://platformapi/startapp?appId=20000044");
    }
    return startsWith;
  }
}
