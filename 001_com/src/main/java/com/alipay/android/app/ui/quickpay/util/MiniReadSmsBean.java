package com.alipay.android.app.ui.quickpay.util;

import com.alipay.android.app.flybird.ui.event.MiniReadSmsArgs;

/**
 * One request to read an SMS code: its arguments and the time from which messages count.
 */
public class MiniReadSmsBean {
    private final MiniReadSmsArgs args;
    private final long readTime;

    public MiniReadSmsBean(MiniReadSmsArgs args, long readTime) {
        this.args = args;
        this.readTime = readTime;
    }

    public MiniReadSmsArgs getArgs() {
        return args;
    }

    public long getReadTime() {
        return readTime;
    }
}
