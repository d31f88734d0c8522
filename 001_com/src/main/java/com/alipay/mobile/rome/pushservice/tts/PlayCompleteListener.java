/*
 * Restores the music-stream volume saved by VoicePlayer once a spoken message finishes, then
 * starts the next queued message if there is one. VoicePlayer registers this listener as
 * Spokesman's callback before each play. This listener clears that callback, and VoicePlayer.play
 * sets it again, so messages are spoken one after another.
 */
package com.alipay.mobile.rome.pushservice.tts;

import android.media.AudioManager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

final class PlayCompleteListener implements PlayCallback {
    final VoicePlayer mPlayer;

    PlayCompleteListener(VoicePlayer voicePlayer) {
        this.mPlayer = voicePlayer;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void onPlayFinished() {
        LoggerFactory.getTraceLogger().debug("VoicePlayer", "VoicePlayServices-- play--onComplete");
        VoicePlayer voicePlayer = this.mPlayer;
        // The player's audio manager stays null if the lookup in its constructor failed, so it is
        // fetched here before use.
        if (voicePlayer.mAudioManager == null) {
            voicePlayer.mAudioManager = (AudioManager) LauncherApplicationAgent.getInstance().getApplicationContext().getSystemService("audio");
        }
        // restore the volume saved before playback
        voicePlayer.mAudioManager.setStreamVolume(3, voicePlayer.mCurrentVolume, 4);
        // Clearing the callback here does not lose it for the next message, because play() below
        // assigns it again.
        Spokesman.getInstance().callback = null;
        if (VoiceMsgQueue.hasPending()) {
            this.mPlayer.play();
        }
    }
}
