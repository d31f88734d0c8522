package com.alipay.android.app.base.pay;

import android.util.SparseIntArray;

/**
 * Where payments enter the cash desk: the pay id each trade key's hash was given.
 */
public class PayEntrance {
    private static final SparseIntArray payIds = new SparseIntArray();

    public static synchronized void putPayId(int tradeKeyHash, int payId) {
        payIds.put(tradeKeyHash, payId);
    }

    /** The pay id given to this trade key's hash, or 0. */
    public static synchronized int getPayId(int tradeKeyHash) {
        return payIds.get(tradeKeyHash, 0);
    }
}
