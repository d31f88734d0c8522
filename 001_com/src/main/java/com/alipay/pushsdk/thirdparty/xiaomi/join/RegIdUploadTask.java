/*
 * Runnable that copies its context and call source into XiaoMiRPC's shared static fields, then
 * runs the reg id upload on the executing thread.
 */
package com.alipay.pushsdk.thirdparty.xiaomi.join;

import android.content.Context;

final class RegIdUploadTask implements Runnable {
    final Context context;
    final String  source;

    RegIdUploadTask(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public final void run() {
        // Set these first, because the retry path in uploadRegId reads XiaoMiRPC.context and
        // callSource instead of its parameter.
        XiaoMiRPC.context = context;
        XiaoMiRPC.callSource = source;
        XiaoMiRPC.uploadRegId(context);
    }
}
