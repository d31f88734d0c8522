/*
 * Declares the native patch entry point; its library must load before any call.
 */
package com.galnovex;

class NativeCall {

    public static native int native_patch(long start, long end, long usedEnd, int minUsed);
}
