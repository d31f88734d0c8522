package com.alipay.mobile.quinox.utils.bytedata;

/**
 * Holds no members.
 */
class ByteArrayPools {
}
