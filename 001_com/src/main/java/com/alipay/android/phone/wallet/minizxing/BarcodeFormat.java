package com.alipay.android.phone.wallet.minizxing;

/**
 * The code formats the pay code draws; each maps by name to the zxing format that encodes it.
 */
public enum BarcodeFormat {
    CODE_128,
    QR_CODE
}
