package com.alipay.mobile.quinox.utils.bytedata;

import com.alipay.mobile.quinox.utils.Pool;

/**
 * Base pool for fixed-size byte arrays. The subclass's newObject decides the size.
 */
abstract class ByteArrayPools$ByteArrayPool extends Pool<byte[]> {

	ByteArrayPools$ByteArrayPool() {
		// Pool constructor arguments 1 and 8, as the base Pool reads them.
		super(1, 8);
	}

	@Override
	public void free(byte[] obj) {
		// Locks on the pool instance, so obtain and free on one pool never interleave.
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
