// Stands in for the global search SDK (a bundle not in this source): a recent-search entry.
package com.alipay.android.phone.globalsearch.api;

public class RecentModel {
    public String primeKey;
    public String signedValue;
    public String primeValue;
    public String type;
    public long saveTime;
}
