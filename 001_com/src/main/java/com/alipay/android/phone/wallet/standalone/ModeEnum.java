package com.alipay.android.phone.wallet.standalone;

/**
 * States of the refresh line under the codes (BarcodePayFragment.updateRefreshState).
 */
final class ModeEnum {
    /** The tip text with the refresh icon. */
    static final int NORMAL = 1;
    /** "Updated", shown after a new code was drawn. */
    static final int REFRESHED = 2;
}
