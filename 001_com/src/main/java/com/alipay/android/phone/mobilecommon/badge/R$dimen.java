/*
 * Holds the generated integer resource ID for the badge text size dimension.
 */
package com.alipay.android.phone.mobilecommon.badge;

public final class R$dimen {
  public static final int badgeTextSize = 537133056;
}
