package com.alipay.android.phone.businesscommon.clean.utils;

import com.alipay.android.phone.businesscommon.clean.info.ChatInfo;

import java.util.Comparator;

// Orders chats by occupied space, largest first.
public class CacheDataUtils$SortBySpace implements Comparator {
    public CacheDataUtils$SortBySpace() {
    }

    /**
     * Ties return 0, so Collections.sort, being stable, keeps equal-space chats in their input
     * order.
     */
    public int compare(Object o1, Object o2) {
        ChatInfo c1 = (ChatInfo) o1;
        ChatInfo c2 = (ChatInfo) o2;
        if (c1.totalFileSize < c2.totalFileSize) {
            return 1;
        }
        if (c1.totalFileSize == c2.totalFileSize) {
            return 0;
        }
        return -1;
    }
}
