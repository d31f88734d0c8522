/*
 * Concrete CharClass carrying no state; StringHelper holds one static instance of it.
 */
package com.alipay.mobile.rome.pushservice.tts;

import com.alipay.android.hackbyte.ClassVerifier;

final class SpaceClass extends CharClass {

	SpaceClass() {
		super((byte) 0);
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

}
