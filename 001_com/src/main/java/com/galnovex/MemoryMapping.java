/*
 * Reads a process memory-map text file such as /proc/self/maps into one MemoryMapping per parsable
 * line, and finds an entry by pathname substring. parseMaps opens the file and passes each line to
 * parseLine, which matches the fields with one regex and converts the hex fields through parseHex.
 * Lines that fail to match or convert are dropped. A file that cannot be opened gives an empty
 * list, and a read error part way gives the entries collected so far.
 */
package com.galnovex;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MemoryMapping {


    /**
     * start and end are package-visible so PatchManager and MappingAddressComparator can read the
     * address range parsed from the line.
     */
    long        start = 0;
    long        end = 0;
    /**
     * Bit set built by parseLine: r adds 1, w adds 2, x adds 4, and s and p each add their own
     * high bit.
     */
    private int perms = 0;
    private long  offset = 0L;
    private String device = "--:--";
    private int inode = 0;
    private String pathname = "";

    /**
     * Only parseLine creates instances.
     */
    private MemoryMapping(){
    }

    /**
     * Returns the first mapping in list order whose pathname contains key, or null for a null list
     * or no match. PatchManager sorts the list first, so the hit is the lowest-address match; for
     * example, "[heap]" matches a line whose pathname is "[heap]".
     */
    static MemoryMapping findMapping(List<MemoryMapping> maps, String key) {
        if (maps == null) {
            return null;
        }

        MemoryMapping result = null;
        for (MemoryMapping map : maps) {
            if (map.pathname != null && map.pathname.contains(key)) {
                result = map;
                break;
            }
        }

        return result;
    }

    static List<MemoryMapping> parseMaps(String procfile) {
        List<MemoryMapping> result = new ArrayList<MemoryMapping>();
        BufferedReader reader = null;
        File mapsFile = new File(procfile);
        try {
            // A missing or unreadable file throws here, so the catch is reached with an empty
            // result list.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(mapsFile)));
            String L;
            while (reader != null && (L = reader.readLine()) != null) {
                MemoryMapping mm = MemoryMapping.parseLine(L);
                if (mm != null) {
                    result.add(mm);
                }
            }
        } catch (Exception ex) {
            new StringBuilder("fatal error reading ").append(mapsFile.getAbsolutePath());
        } finally {
            // Close errors are swallowed, so the collected entries are still returned.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    // line format: "start-end perms offset dev inode pathname"
    private static MemoryMapping parseLine(String L) {
        // Empty lines are rejected before the regex runs.
        if (TextUtils.isEmpty(L)) {
            return null;
        }
        MemoryMapping map = null;
        // Groups 1 and 2 are start and end, 3 the permission letters, 4 the offset, 5 the device,
        // 6 the inode, and 7 all the rest of the line as the pathname.
        Pattern p = Pattern.compile("([0-9a-zA-Z]+)-([0-9a-zA-Z]+)\\s+([rwxps-]+)\\s+([0-9a-zA-Z]+)\\s+([^\\s]+)[\\s+]([^\\s]+)\\s+(.*)");
        Matcher matcher = p.matcher(L);
        if (matcher.matches() && matcher.groupCount() >= 7) {
            try {
                map = new MemoryMapping();
                map.start = MemoryMapping.parseHex(matcher.group(1));
                map.end = MemoryMapping.parseHex(matcher.group(2));
                String perms = matcher.group(3);
                if (!TextUtils.isEmpty(perms)) {
                    int np = 0;
                    if (perms.indexOf('r') >= 0) {
                        np |= 1;
                    }
                    if (perms.indexOf('w') >= 0) {
                        np |= 2;
                    }
                    if (perms.indexOf('x') >= 0) {
                        np |= 4;
                    }
                    if (perms.indexOf('s') >= 0) {
                        np |= 0x20000000;
                    }
                    if (perms.indexOf('p') >= 0) {
                        np |= 0x10000000;
                    }
                    map.perms = np;
                }

                map.offset = MemoryMapping.parseHex(matcher.group(4));
                map.device = matcher.group(5);
                map.inode = (int) MemoryMapping.parseHex(matcher.group(6));
                map.pathname = matcher.group(7);
            } catch (Exception ex) {
                new StringBuilder("exception during parsing line = [").append(L).append("]");
                map = null;
            }
        } else {
            new StringBuilder("cannot parse line = [").append(L).append("]");
        }
        return map;
    }

    /**
     * Empty input gets an explicit NumberFormatException, and other bad text fails inside
     * Long.parseLong; for example, "7fff0000" gives 2147418112.
     */
    private static long parseHex(String hex) {
        if (TextUtils.isEmpty(hex)) {
            throw new NumberFormatException("Please tell me how to convert EMPTY to a number?");
        }
        return Long.parseLong(hex, 16);
    }
}
