/*
 * Runs on its own thread to remove the file at one given path, returning without change for an
 * empty path, a missing file or a directory. It writes the path to the trace log after the delete
 * call, and any error along the way is swallowed.
 */
package com.alipay.mobile.quinox.splash;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;

/**
 * 删除无法解码的splash资源文件
 */
class DeleteThread extends Thread{
    final WelcomeSplasher splasher;
    String mPath = null;
    DeleteThread(WelcomeSplasher splasher, String path) {
        super();
        this.splasher = splasher;
        mPath = path;
    }
    @Override
    public void run() {
        super.run();
        try {
            if (TextUtils.isEmpty(mPath)) {
                return;
            }
            File file = new File(mPath);
            if (!file.exists()) {
                return;
            }
            // Only regular files are removed, so a directory path leaves the disk untouched.
            if (file.isDirectory()) {
                return;
            }
            file.delete();
            LoggerFactory.getTraceLogger().debug("welcome", "delete path = "+mPath);
        } catch (Throwable t) {
            //ignored
        }
    }
}
