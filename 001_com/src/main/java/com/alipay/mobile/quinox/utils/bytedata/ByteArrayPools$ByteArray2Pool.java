package com.alipay.mobile.quinox.utils.bytedata;

/**
 * Pool of 2-byte arrays.
 */
class ByteArrayPools$ByteArray2Pool extends ByteArrayPools$ByteArrayPool {

	ByteArrayPools$ByteArray2Pool() {
		super();
	}

	@Override
	protected byte[] newObject() {
		return new byte[2];
	}

}
