package com.alipay.android.phone.wallet.minizxing;

/**
 * QR error correction levels, from about 7% (L) to 30% (H) of the code recoverable.
 */
public enum ErrorCorrectionLevel {
    L,
    M,
    Q,
    H
}
