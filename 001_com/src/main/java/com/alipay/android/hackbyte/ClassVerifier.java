package com.alipay.android.hackbyte;

/**
 * Marker class that other classes only reference, so that the class pre-verification keeps them
 * apart from the hosting dex. It holds nothing.
 */
public class ClassVerifier {
}
