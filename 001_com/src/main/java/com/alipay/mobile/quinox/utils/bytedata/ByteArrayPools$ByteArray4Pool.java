package com.alipay.mobile.quinox.utils.bytedata;

/**
 * Pool of 4-byte arrays.
 */
class ByteArrayPools$ByteArray4Pool extends ByteArrayPools$ByteArrayPool {

	ByteArrayPools$ByteArray4Pool() {
		super();
	}

	@Override
	protected byte[] newObject() {
		return new byte[4];
	}

}
