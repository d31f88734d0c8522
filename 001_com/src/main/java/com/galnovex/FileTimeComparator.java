/*
 * Orders files by their last-modified times written as decimal strings, comparing b against a so
 * the string order is reversed.
 */
package com.galnovex;

import java.io.File;
import java.util.Comparator;

final class FileTimeComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        String aFileLastTime;
        String bFileLastTime;
        aFileLastTime = "" + ((File) a).lastModified();
        bFileLastTime = "" + ((File) b).lastModified();
        return bFileLastTime.compareTo(aFileLastTime);
    }
}
