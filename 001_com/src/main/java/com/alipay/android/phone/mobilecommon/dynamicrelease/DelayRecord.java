/*
 * Records a delay length together with the wall-clock time the record was created, and formats
 * both with the current time and the elapsed seconds for logging.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import java.util.concurrent.TimeUnit;

final class DelayRecord {
    final long mDelay;
    final long mStart;

    DelayRecord(long delay) {
        this.mStart = System.currentTimeMillis();
        this.mDelay = delay;
    }

    /**
     * The cost is whole seconds, truncated: with mStart 1000 and now 3999 the gap is 2999 ms,
     * which prints as cost=2.
     */
    public final String toString() {
        long now = System.currentTimeMillis();
        return new StringBuilder("Delay{").append("mStart=")
                   .append(this.mStart)
                   .append(", mDelay=")
                   .append(this.mDelay)
                   .append(", now=")
                   .append(now)
                   .append(", cost=")
                   .append(TimeUnit.MILLISECONDS.toSeconds(now - this.mStart))
                   .append('}')
                   .toString();
    }
}
