/*
 * Registers two sync business channels, "NEBULA-G" and "NEBULA-U". Each channel is handled by its
 * own singleton, which also acts as the callback for that channel, and each registration adds the
 * channel before its callback.
 */
package com.alipay.mobile.nebulaappproxy;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebulaappproxy.sync.H5NebulaGlobal;
import com.alipay.mobile.nebulaappproxy.sync.H5NebulaUsers;

public class H5AppSyncPipeline implements Runnable {
    private static final String TAG = "H5AppSyncPipeline";

    @Override
    public void run() {
        H5Log.d(TAG, "onCreate");
        H5NebulaGlobal global = H5NebulaGlobal.getInstance();
        H5Log.d("H5NebulaGlobal", "registerSync");
        // When no sync service is available, the global channel is skipped with an error log, and
        // the run goes on to the user channel.
        if (global.getSyncService() != null) {
            global.getSyncService().registerBiz("NEBULA-G");
            global.getSyncService().registerBizCallback("NEBULA-G", global);
        } else {
            H5Log.e("H5NebulaGlobal", "obtainLongLinkSyncService==null");
        }
        H5NebulaUsers users = H5NebulaUsers.getInstance();
        H5Log.d("H5NebulaUsers", "registerSync");
        users.getSyncService().registerBiz("NEBULA-U");
        users.getSyncService().registerBizCallback("NEBULA-U", users);
    }
}
