/*
 * Completion handler that SynthesisTask attaches to each MediaPlayer it starts. When a clip ends,
 * it frees that player, clears the owner's playing flag and then notifies the optional
 * PlayCallback.
 */
package com.alipay.mobile.rome.pushservice.tts;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

final class CompletionListener implements OnCompletionListener {
    final Spokesman owner;

    CompletionListener(Spokesman owner) {
        this.owner=owner;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void onCompletion(MediaPlayer v) {
        try {
            // Release comes before the callback, so the callback cannot reuse this player, and
            // Spokesman.player still refers to the released instance.
            v.reset();
            v.release();
            this.owner.playing = false;
            if (this.owner.callback != null) {
                this.owner.callback.onPlayFinished();
            }
        } catch (Throwable ex) {
            LoggerFactory.getTraceLogger().error("Spokesman", ex);
        }
    }
}
