/*
 * Holds the generated resource ID of the default badge layout.
 */
package com.alipay.android.phone.mobilecommon.badge;

public final class R$layout {
  public static final int default_badge_layout = 537067520;
}
