package com.alipay.mobile.quinox.utils.bytedata;

/**
 * Pool of 8-byte arrays.
 */
class ByteArrayPools$ByteArray8Pool extends ByteArrayPools$ByteArrayPool {

	ByteArrayPools$ByteArray8Pool() {
		super();
	}

	@Override
	protected byte[] newObject() {
		return new byte[8];
	}

}
