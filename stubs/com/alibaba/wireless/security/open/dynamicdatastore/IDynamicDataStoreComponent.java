// Stand-in for the security-guard SDK's dynamic data store: a string store kept by key.
package com.alibaba.wireless.security.open.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    String getStringDDp(String key);

    boolean putStringDDp(String key, String value);

    void removeStringDDp(String key);
}
