/*
 * Hands out reusable byte arrays through subclasses of Pool. ByteArrayPool wraps the inherited
 * obtain and free in a lock on the pool instance, and each concrete pool only supplies newObject
 * with its fixed length.
 */
package com.alipay.mobile.quinox.utils.bytedata;

import com.alipay.mobile.quinox.utils.Pool;

/**
 * Pools of fixed-size byte arrays: 2, 4, 8 and 127 bytes.
 */
class ByteArrayPools {

    static abstract class ByteArrayPool extends Pool<byte[]> {

        ByteArrayPool() {
            // All four concrete pools share these Pool constructor arguments through their
            // no-argument super() calls.
            super(1, 8);
        }

        @Override
        public void free(byte[] obj) {
            // Synchronizing on this serializes frees and obtains against the same pool instance.
            synchronized (this) {
                super.free(obj);
            }
        }

        @Override
        public byte[] obtain() {
            synchronized (this) {
                return super.obtain();
            }
        }

    }

    static class ByteArray2Pool extends ByteArrayPool {

        ByteArray2Pool() {
            super();
        }

        @Override
        protected byte[] newObject() {
            // Every array from this pool has length 2; the other pools differ only in this length.
            return new byte[2];
        }

    }

    static class ByteArray4Pool extends ByteArrayPool {

        ByteArray4Pool() {
            super();
        }

        @Override
        protected byte[] newObject() {
            return new byte[4];
        }

    }

    static class ByteArray8Pool extends ByteArrayPool {

        ByteArray8Pool() {
            super();
        }

        @Override
        protected byte[] newObject() {
            return new byte[8];
        }

    }

    static class ByteArray127Pool extends ByteArrayPool {

        ByteArray127Pool() {
            super();
        }

        @Override
        protected byte[] newObject() {
            return new byte[127];
        }

    }
}
