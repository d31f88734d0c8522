/*
 * Computes a set of resource ids from two lists of resource items by testing each id of one list
 * for membership among the ids of the other.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.AbsResourceItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ResourceIdSelector {
    // Picks the resIds of filterList that are (in == true) or are not (in == false) present in srcList.
    public static Set<String> selectResIds(List<? extends AbsResourceItem> filterList, List<? extends AbsResourceItem> srcList, boolean in) {
        // The srcList ids go into a hash set for constant-time lookup; a null or empty srcList
        // gives an empty set, so in=true selects nothing and in=false selects every id of
        // filterList.
        Set<String> unSelectedResourceFileIdSet = new HashSet();
        if (srcList != null && !srcList.isEmpty()) {
            for (AbsResourceItem item : srcList) {
                unSelectedResourceFileIdSet.add(item.resId);
            }
        }
        Set<String> selectResIdSet = new HashSet();
        // Duplicate ids collapse in the result: filterList [a, b, a] against srcList [a] gives {a}
        // for in=true and {b} for in=false.
        if (filterList != null && !filterList.isEmpty()) {
            for (AbsResourceItem res : filterList) {
                if (in && unSelectedResourceFileIdSet.contains(res.resId)) {
                    selectResIdSet.add(res.resId);
                } else if (!in && !unSelectedResourceFileIdSet.contains(res.resId)) {
                    selectResIdSet.add(res.resId);
                }
            }
        }
        return selectResIdSet;
    }
}
