package com.alipay.mobile.common.utils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IOUtil {

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception e) {
            // closed
        }
    }
}
