package com.alipay.android.phone.wallet.standalone.support;

/**
 * The style the full-screen barcode is drawn with: the same as the page's codes.
 */
public class BarcodeSupport {

    public static CodeStyle getCallback() {
        return CodeStyle.get();
    }
}
