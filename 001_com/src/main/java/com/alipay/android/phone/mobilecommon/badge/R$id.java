/*
 * Holds the generated view IDs for the badge's message text and red point.
 */
package com.alipay.android.phone.mobilecommon.badge;

public final class R$id {
  public static final int msgText = 537198593;
  public static final int redPoint = 537198592;
}
