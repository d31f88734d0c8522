/*
 * Lazily created singleton holding the state shared by speech playback: the application base
 * context, a single-thread executor, the current MediaPlayer, an optional PlayCallback and a
 * playing flag. SynthesisTask sets player and playing when a clip starts. CompletionListener
 * clears playing and fires the callback when the clip ends.
 */
package com.alipay.mobile.rome.pushservice.tts;

import android.content.Context;
import android.media.MediaPlayer;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * TTS服务(语音播报)
 */

public final class Spokesman {
	private static Spokesman instance;
	Context context;
	Executor executor;
	PlayCallback callback = null;
	boolean playing = false;
	MediaPlayer player;

	private Spokesman(Context context) {
		this.executor = Executors.newSingleThreadExecutor();
		this.context = context;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * The first call captures LauncherApplicationAgent's base context, which the object keeps for
	 * its lifetime.
	 */
	public static Spokesman getInstance() {
		if (Spokesman.instance == null) {
			Spokesman.instance = new Spokesman(LauncherApplicationAgent
					.getInstance().getBaseContext());
		}
		return Spokesman.instance;
	}
}
