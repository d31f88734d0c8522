/*
 * Hands out one lock object per thread id. The object is created on the first request and kept in
 * a static map. Because the factory is static and synchronized, concurrent requests for the same
 * id get the same instance.
 */
package com.alipay.mobile.quinox.classloader;

import java.util.HashMap;

public class ThreadLock {
    private static HashMap locksByThread = new HashMap();
    final long threadId;
    
    private ThreadLock(long threadId) {
        this.threadId = threadId;
    }

    public static synchronized ThreadLock forThread(long threadId) {
        // The long id is boxed to a Long key, so equal ids find the same entry.
        ThreadLock lock = (ThreadLock) locksByThread.get(threadId);
        if (lock == null) {
            lock = new ThreadLock(threadId);
            locksByThread.put(threadId, lock);
        }
        return lock;
    }

    @Override
    public String toString() {
        StringBuilder sbr = new StringBuilder("ThreadRelatedLock{");
        sbr.append("mThreadId=").append(this.threadId);
        sbr.append('}');
        return sbr.toString();
    }
}
