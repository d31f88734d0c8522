/*
 * Replays sync payloads queued in the shared H5SyncUtil.listSync, passing each to
 * H5SyncUtil.execute in list order and then emptying the list.
 */
package com.alipay.mobile.nebulaappproxy.provider;

import com.alipay.mobile.nebula.provider.H5AppSyncDataHandler;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebulaappproxy.api.H5SyncUtil;

public class H5AppSyncDataHandlerImpl implements H5AppSyncDataHandler {
    private static final String TAG = "H5AppSyncDataHandler";

    @Override
    public void handleNotLoginSyncData() {
        // If any execute call throws, the loop stops and the clear is skipped, so the remaining
        // entries stay queued for the next call.
        try {
            // Holding the list's monitor across both loop and clear keeps code that locks the same
            // list from adding entries that would be cleared without running.
            synchronized (H5SyncUtil.listSync) {
                for (String data : H5SyncUtil.listSync) {
                    H5Log.d(TAG, "handleNotLoginSyncData " + data);
                    H5SyncUtil.execute(data);
                }
                H5SyncUtil.listSync.clear();
            }
        } catch (Exception e) {
            H5Log.e(TAG, e);
        }
    }
}
