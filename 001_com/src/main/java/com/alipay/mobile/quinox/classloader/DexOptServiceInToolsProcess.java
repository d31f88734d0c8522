/*
 * IntentService that optimizes a dex file on its background worker thread. It reads the "src_path"
 * and "opt_path" extras and calls DexFile.loadDex to write the optimized output at opt_path.
 */
package com.alipay.mobile.quinox.classloader;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import dalvik.system.DexFile;

public class DexOptServiceInToolsProcess extends IntentService {

    public DexOptServiceInToolsProcess() {
        super("DexOptServiceInToolsProcess");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String srcPath = intent.getStringExtra("src_path");
        String optPath = intent.getStringExtra("opt_path");
        new StringBuilder("srcPath: ").append(srcPath).append(" optPath: ").append(optPath);
        // A missing or empty extra ends the call without any work.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(optPath)) {
            return;
        }
        try {
            // Any exception is swallowed, so the sender gets no signal of failure.
            DexFile.loadDex(srcPath, optPath, 0);
        } catch (Exception e) {
        }
    };

}
