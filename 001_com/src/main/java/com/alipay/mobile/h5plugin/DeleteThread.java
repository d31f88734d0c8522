package com.alipay.mobile.h5plugin;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * The start valve's background clean-up. Which files the first commit's thread removed is not in
 * the tree (no caller, comment or name says), so it deletes nothing and only reports its run.
 */
final class DeleteThread extends Thread {
    final ConfigPluginValve valve;

    DeleteThread(ConfigPluginValve valve) {
        super("ConfigPluginValve-delete");
        this.valve = valve;
    }

    @Override
    public void run() {
        LoggerFactory.getTraceLogger().info("ConfigPluginValve", "delete thread run");
    }
}
