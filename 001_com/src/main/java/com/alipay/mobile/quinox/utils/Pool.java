package com.alipay.mobile.quinox.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A small object pool: obtain() reuses a freed object or makes one with newObject(); free() keeps
 * at most maxSize objects. initSize objects are made up front.
 */
public abstract class Pool<T> {

    private final List<T> mFree;
    private final int mMaxSize;

    public Pool(int initSize, int maxSize) {
        mMaxSize = maxSize;
        mFree = new ArrayList<T>(maxSize);
        for (int i = 0; i < initSize; i++) {
            mFree.add(newObject());
        }
    }

    protected abstract T newObject();

    public T obtain() {
        int n = mFree.size();
        return n > 0 ? mFree.remove(n - 1) : newObject();
    }

    public void free(T obj) {
        if (obj != null && mFree.size() < mMaxSize) {
            mFree.add(obj);
        }
    }
}
