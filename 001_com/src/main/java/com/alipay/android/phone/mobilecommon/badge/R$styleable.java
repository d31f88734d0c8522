/*
 * Lists the badgeView attribute IDs; badgeView_widgetId is widgetId's index in that array.
 */
package com.alipay.android.phone.mobilecommon.badge;

public final class R$styleable {
  public static final int[] badgeView = {536936448};
  public static final int badgeView_widgetId = 0;
}
