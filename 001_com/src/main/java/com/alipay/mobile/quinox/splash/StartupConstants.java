/*
 * Holds process-wide startup flags as public mutable statics, each of which starts as false.
 */
package com.alipay.mobile.quinox.splash;

public class StartupConstants
{
  public static boolean mOnPauseFlag;
  public static boolean mStartupFlag = false;
  public static boolean mTabLauncherCallLogin = false;
  public static boolean mUILaunchWithAD;

  static
  {
    mOnPauseFlag = false;
    mUILaunchWithAD = false;
  }
}
