package com.alipay.mobile.quinox.linearalloc;

import com.alipay.mobile.quinox.log.Log;
import com.galnovex.PatchLogger;

/**
 * Writes the LinearAlloc patcher's lines to the host log.
 */
public class LinearAllocLogger implements PatchLogger {

    @Override
    public void log(int priority, String tag, String msg) {
        switch (priority) {
            case android.util.Log.VERBOSE: Log.v(tag, msg); break;
            case android.util.Log.DEBUG: Log.d(tag, msg); break;
            case android.util.Log.INFO: Log.i(tag, msg); break;
            case android.util.Log.WARN: Log.w(tag, msg); break;
            default: Log.e(tag, msg); break;
        }
    }
}
