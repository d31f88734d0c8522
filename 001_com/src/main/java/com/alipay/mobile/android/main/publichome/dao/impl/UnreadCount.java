/*
 * Two counters, a numeric count and a dot count, both starting at zero.
 */
package com.alipay.mobile.android.main.publichome.dao.impl;

public class UnreadCount {
    public int numberCount = 0;
    public int dotCount    = 0;
}
