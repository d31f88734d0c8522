// Stands in for the global search SDK (a bundle not in this source): one result row shown.
package com.alipay.android.phone.globalsearch.api;

public class GlobalSearchModel {
    public String name;
    public String icon;
    public String actionParam;
    public String bizId;
    public String queryWord;
    public RecentModel recentModel = new RecentModel();
}
