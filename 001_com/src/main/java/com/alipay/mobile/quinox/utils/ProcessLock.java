package com.alipay.mobile.quinox.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * A lock shared by the app's processes: an exclusive lock on a file (cacheDir/.NAME.lock). It is
 * held by one thread at a time within the process too.
 */
public class ProcessLock {

    private final File mFile;
    private RandomAccessFile mRaf;
    private FileChannel mChannel;
    private FileLock mLock;
    private final java.util.concurrent.locks.ReentrantLock mThreadLock;
    private static final java.util.Map<String, java.util.concurrent.locks.ReentrantLock> sThreadLocks =
            new java.util.HashMap<String, java.util.concurrent.locks.ReentrantLock>();

    public ProcessLock(String path) {
        mFile = new File(path);
        synchronized (sThreadLocks) {
            java.util.concurrent.locks.ReentrantLock l = sThreadLocks.get(path);
            if (l == null) {
                l = new java.util.concurrent.locks.ReentrantLock();
                sThreadLocks.put(path, l);
            }
            mThreadLock = l;
        }
    }

    public void lock() {
        mThreadLock.lock();
        try {
            File parent = mFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            mRaf = new RandomAccessFile(mFile, "rw");
            mChannel = mRaf.getChannel();
            mLock = mChannel.lock();
        } catch (Throwable t) {
            TraceLogger.w("ProcessLock", "lock " + mFile + " failed", t);
        }
    }

    public void unlock() {
        try {
            if (mLock != null) {
                mLock.release();
            }
        } catch (Throwable t) {
            TraceLogger.w("ProcessLock", t);
        }
        StreamUtil.closeSafely(mChannel);
        StreamUtil.closeSafely(mRaf);
        mLock = null;
        mChannel = null;
        mRaf = null;
        if (mThreadLock.isHeldByCurrentThread()) {
            mThreadLock.unlock();
        }
    }
}
