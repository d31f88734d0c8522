package com.alipay.mobile.quinox.utils.bytedata;

/**
 * Pool of 127-byte arrays.
 */
class ByteArrayPools$ByteArray127Pool extends ByteArrayPools$ByteArrayPool {

	ByteArrayPools$ByteArray127Pool() {
		super();
	}

	@Override
	protected byte[] newObject() {
		return new byte[127];
	}

}
