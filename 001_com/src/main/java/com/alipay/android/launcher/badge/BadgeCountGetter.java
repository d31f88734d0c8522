package com.alipay.android.launcher.badge;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

public class BadgeCountGetter
{
  private static String TAG = "BadgeCountGetter";
  private AuthService authService;
  private Context mContext;
  private SharedPreferences sp;

  public BadgeCountGetter(Context context)
  {
    this.mContext = context;
    this.authService = ((AuthService)AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName()));
  }

  /**
   * Returns 0 whenever context, auth service or login info is missing. Otherwise it reads the
   * unread count stored for the current user id.
   */
  public int getFriendTabBadgeCount()
  {
    if ((this.mContext == null) || (this.authService == null))
    {
      LoggerFactory.getTraceLogger().info(TAG, "mContext or authService is null");
      return 0;
    }
    // The prefs are opened lazily and cached after the first successful call.
    if (this.sp == null)
      this.sp = this.mContext.getSharedPreferences("com.alipay.android.phone.socialunread", 0);
    UserInfo userInfo = this.authService.getLoginUserInfo();
    if (userInfo == null)
    {
      LoggerFactory.getTraceLogger().info(TAG, "userInfo is null");
      return 0;
    }
    return this.sp.getInt("unread_num_" + userInfo.getUserId(), 0);
  }
}
