package com.alipay.mobile.common.share;

/**
 * Share-menu state: whether the share sheet runs inside the wallet (set by ShareInitVavle).
 */
public class SharePopMenuHelper {
    public static boolean isInWallet = false;
}
