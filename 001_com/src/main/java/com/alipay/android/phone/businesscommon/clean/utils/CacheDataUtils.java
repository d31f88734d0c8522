/*
 * Loads a bundled JSON config into a MultimediaCache, formats byte counts for display and orders
 * ChatInfo lists by totalFileSize. loadMultimediaCache opens the asset, passes the stream to
 * readStream for UTF-8 text, parses it with fastjson and then closes the stream itself, because
 * readStream never closes its input. Errors while reading or parsing are logged to the trace
 * logger and the caller gets null instead of an exception.
 */
package com.alipay.android.phone.businesscommon.clean.utils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.businesscommon.clean.info.ChatInfo;
import com.alipay.android.phone.businesscommon.clean.info.MultimediaCache;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CacheDataUtils {
    public static MultimediaCache loadMultimediaCache() {
        InputStream fis = null;
        try {
            fis = LauncherApplicationAgent.getInstance().getBaseContext().getAssets().open("multimediaCacheCleanConfig.config");
            String jsonStr = readStream(fis, "UTF-8");
            MultimediaCache multimediaCache = (MultimediaCache) JSON.parseObject(jsonStr, MultimediaCache.class);
            if (fis == null) {
                return multimediaCache;
            }
            try {
                fis.close();
                return multimediaCache;
            } catch (Throwable e2) {
                LoggerFactory.getTraceLogger().error("CacheDataUtils", e2);
                return multimediaCache;
            }
        } catch (Throwable e3) {
            // Errors from opening, reading or parsing end up here. The error is logged, the stream
            // is closed if it was opened, and null is returned.
            try {
                LoggerFactory.getTraceLogger().error("CacheDataUtils", e3);
            } catch (Throwable th) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Throwable e222) {
                        LoggerFactory.getTraceLogger().error("CacheDataUtils", e222);
                    }
                }
                throw th;
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable e22) {
                    LoggerFactory.getTraceLogger().error("CacheDataUtils", e22);
                }
            }
            return null;
        }
    }

    /**
     * Treats size as bytes and picks the unit from the megabyte value, printing one decimal place.
     * Example: 1572864 bytes is 1.5 MB, so the final branch returns "1.5MB".
     */
    public static String formatSize(float size) {
        float mb = (size / 1024.0f) / 1024.0f;
        LoggerFactory.getTraceLogger().info("CacheDataUtils", "mb = " + mb);
        // From 1000 MB upward the value is shown in GB. For example, 1048576000 bytes is 1000 MB,
        // which is 0.977 GB and rounds to "1.0GB".
        if (mb >= 1000.0f) {
            return (((float) Math.round(((mb / 1024.0f) * 10.0f) / 1.0f)) / 10.0f) + "GB";
        } else if (mb < 1.0f) {
            return (((float) Math.round(((size / 1024.0f) * 10.0f) / 1.0f)) / 10.0f) + "KB";
        } else {
            return (((float) Math.round((10.0f * mb) / 1.0f)) / 10.0f) + "MB";
        }
    }

    /**
     * Copies the whole stream into memory and decodes it with the named charset. inStream stays
     * open and belongs to the caller. Returns null after logging if reading or decoding throws.
     */
    private static String readStream(InputStream inStream, String encoding) {
        Throwable e;
        ByteArrayOutputStream outStream = null;
        ByteArrayOutputStream outStream2;
        try {
            outStream2 = new ByteArrayOutputStream();
        } catch (Throwable th3) {
            e = th3;
            LoggerFactory.getTraceLogger().error("CacheDataUtils", e);
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Throwable e32) {
                    LoggerFactory.getTraceLogger().error("CacheDataUtils", e32);
                }
            }
            return null;
        }
        try {
            byte[] buffer = new byte[216];
            while (true) {
                int len = inStream.read(buffer, 0, buffer.length);
                if (len == -1) {
                    break;
                }
                outStream2.write(buffer, 0, len);
            }
            byte[] data = outStream2.toByteArray();
            // Decoding runs once over the complete byte array, so a multi-byte character split
            // across two 216-byte chunks still decodes correctly. An unknown charset name throws
            // and leads to the null result below.
            String str = new String(data, encoding);
            try {
                outStream2.close();
                return str;
            } catch (Throwable e2) {
                LoggerFactory.getTraceLogger().error("CacheDataUtils", e2);
                return str;
            }
        } catch (Throwable th) {
            e = th;
            outStream = outStream2;
            try {
                LoggerFactory.getTraceLogger().error("CacheDataUtils", e);
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Throwable e3) {
                        LoggerFactory.getTraceLogger().error("CacheDataUtils", e3);
                    }
                }
                return null;
            } catch (Throwable th2) {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Throwable e4) {
                        LoggerFactory.getTraceLogger().error("CacheDataUtils", e4);
                    }
                }
                throw th2;
            }
        }
    }

    /**
     * Sorts the list in place and returns that same list. Collections.sort is stable, so entries
     * with equal totalFileSize keep their previous order.
     */
    public static ArrayList<ChatInfo> sortBySpace(ArrayList<ChatInfo> list) {
        Collections.sort(list, new SortBySpace());
        return list;
    }

    // Orders chats by occupied space, largest first.
    public static class SortBySpace implements Comparator {
        public SortBySpace() {
        }

        /**
         * Returns 1 when o1 is smaller, so o1 sorts after o2. With sizes 10 and 30, compare gives
         * 1 and the 30 entry comes first. Arguments that are not ChatInfo fail the casts.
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
}
