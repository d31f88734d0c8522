/*
 * Orders threads so the given deferred thread always sorts last and all others sort by name in
 * descending order; a thread compared with itself gives 0.
 */
package com.alipay.android.phone.mobilesdk.apm.anr;

import java.util.Comparator;

final class ThreadComparator implements Comparator {
    final Thread deferredThread;

    ThreadComparator(Thread thread) {
        this.deferredThread = thread;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Thread thread = (Thread) obj;
        Thread thread2 = (Thread) obj2;
        if (thread == thread2) {
            return 0;
        }
        if (thread == this.deferredThread) {
            return 1;
        }
        if (thread2 == this.deferredThread) {
            return -1;
        }
        // Operands swapped, so "b" sorts before "a".
        return thread2.getName().compareTo(thread.getName());
    }
}
