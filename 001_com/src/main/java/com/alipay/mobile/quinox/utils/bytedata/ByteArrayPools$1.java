/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alipay.mobile.quinox.utils.bytedata;

class ByteArrayPools$1 {}
