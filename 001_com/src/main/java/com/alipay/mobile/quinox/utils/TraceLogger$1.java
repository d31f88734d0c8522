/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alipay.mobile.quinox.utils;

class TraceLogger$1 {}
