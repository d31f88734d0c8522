/*
 * Sorts MemoryMapping entries ascending by start address, comparing the longs directly rather than
 * subtracting them.
 */
package com.galnovex;

import java.util.Comparator;

final class MappingAddressComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        long aStart = ((MemoryMapping)a).start;
        long bStart = ((MemoryMapping)b).start;
        return aStart < bStart ? -1 : (aStart == bStart ? 0 : 1);
    }
}
