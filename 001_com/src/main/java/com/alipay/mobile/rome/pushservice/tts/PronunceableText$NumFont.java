package com.alipay.mobile.rome.pushservice.tts;

import com.alipay.android.hackbyte.ClassVerifier;

// The constant names are appended to the spoken text as unit characters.
enum PronunceableText$NumFont {
	/**
	 * Declaration order matters, because toChineseNumber walks values() from the largest unit
	 * down.
	 */
	亿(100000000L),
	万(10000L),
	千(1000L),
	百(100L),
	十(10L);

	final Long num;

	private PronunceableText$NumFont(Long num) {
		this.num = num;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

}
