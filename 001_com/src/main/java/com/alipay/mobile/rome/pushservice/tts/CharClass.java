/*
 * Abstract base that only same-package classes can extend, through the byte constructor.
 */
package com.alipay.mobile.rome.pushservice.tts;

import com.alipay.android.hackbyte.ClassVerifier;

abstract class CharClass {

	private CharClass() {
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	CharClass(byte b) {
		this();
	}

}
