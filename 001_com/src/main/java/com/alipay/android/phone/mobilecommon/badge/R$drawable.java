/*
 * Holds generated integer resource IDs, one for each badge drawable, used to look those drawables
 * up through resources.
 */
package com.alipay.android.phone.mobilecommon.badge;

public final class R$drawable {
  public static final int msg_hongbao_bg = 537001984;
  public static final int msg_more_bg = 537001985;
  public static final int msg_new_bg = 537001986;
  public static final int msg_redpoint = 537001987;
  public static final int msg_txt_bg = 537001988;
  public static final int msg_wufu_bg = 537001989;
}
