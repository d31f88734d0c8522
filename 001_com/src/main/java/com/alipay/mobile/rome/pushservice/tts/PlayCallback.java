/*
 * Called by CompletionListener after a Spokesman clip finishes and its player is released.
 */
package com.alipay.mobile.rome.pushservice.tts;

public interface PlayCallback {
	Class marker = java.lang.String.class;

	void onPlayFinished();
}
