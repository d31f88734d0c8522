/*
 * Compares raw objects, cast to Map, by their entry counts.
 */
package com.alipay.mobile.quinox.bundle;

import java.util.Comparator;
import java.util.Map;

/* Orders maps by size, largest first. */
final class MapSizeComparator implements Comparator {
    MapSizeComparator() {
    }

    public final int compare(Object obj, Object obj2) {
        Map map = (Map) obj;
        // Sizes 5 then 3 give 3 - 5 = -2, so the larger map sorts first.
        return ((Map) obj2).size() - map.size();
    }
}
