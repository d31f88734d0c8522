/*
 * Speaks queued push-message text through Spokesman, one message at a time. play takes the next
 * entry from VoiceMsgQueue and saves the current music-stream volume in mCurrentVolume. Unless
 * config disables it, play raises the volume to 70% of the maximum, then passes the text to
 * Spokesman's executor as a SynthesisTask. The PlayCompleteListener it registers restores
 * mCurrentVolume when playback finishes and calls play again while messages remain. The saved
 * volume is state shared between the two classes.
 */
package com.alipay.mobile.rome.pushservice.tts;

import android.media.AudioManager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class VoicePlayer {
    private static VoicePlayer sInstance = null;
    public static String CONFIG_AUTO_SET_SP_VOLUME = "AUTO_SET_SP_VOLUME";
    public static String CONFIG_AUTO_SET_SP_VOLUME_SILENT = "AUTO_SET_SP_VOLUME_SILENT";
    /**
     * The listener keeps a reference to this player so it can restore the volume and call play
     * again.
     */
    private PlayCallback mPlayCallback = new PlayCompleteListener(this);
    // music stream volume before playback, restored when playback finishes
    int mCurrentVolume;
    private ConfigService mConfigService;
    AudioManager mAudioManager;
    private int mMaxVolume;

    /**
     * Failures here are only logged, leaving the audio manager or config service unset. play
     * fetches the audio manager again if it is null.
     */
    private VoicePlayer() {
        try {
            this.mAudioManager = (AudioManager) LauncherApplicationAgent.getInstance().getApplicationContext().getSystemService("audio");
            if (this.mAudioManager != null) {
                // target volume is 70% of the music stream's maximum
                this.mMaxVolume = (int) (this.mAudioManager.getStreamMaxVolume(3) * 0.7);
                this.mCurrentVolume = this.mAudioManager.getStreamVolume(3);
            }
            if (this.mConfigService == null) {
                this.mConfigService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("VoicePlayer", th);
        }
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static VoicePlayer getInstance() {
        VoicePlayer voicePlayer;
        // Synchronizing on the class ensures concurrent first callers share one instance.
        synchronized (VoicePlayer.class) {
            if (sInstance == null) {
                sInstance = new VoicePlayer();
            }
            voicePlayer = sInstance;
        }
        return voicePlayer;
    }

    /**
     * Sends one behaviour event under a fixed seed ID with three string parameters, used here for
     * the volume before and after adjustment.
     */
    private static void logBehavor(String str, String str2, String str3) {
        Behavor behavor = new Behavor();
        behavor.setSeedID("VoiceSpeaker");
        behavor.setParam1(str);
        behavor.setParam2(str2);
        behavor.setParam3(str3);
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }

    public final void play() {
        // The callback is set even when Spokesman is already playing, so the finish of the current
        // message still reaches the listener.
        Spokesman.getInstance().callback = this.mPlayCallback;
        LoggerFactory.getTraceLogger().debug("VoicePlayer", "VoicePlayServices--enter play");
        // While a message is playing, nothing is taken from the queue. The completion listener
        // calls play again to pick it up.
        if (!Spokesman.getInstance().playing) {
            String pollNextContent = VoiceMsgQueue.pollNextContent();
            if (pollNextContent == null) {
                LoggerFactory.getTraceLogger().debug("VoicePlayer", "VoicePlayServices---enter play ,Message is null");
                return;
            }
            // This logs the volume saved earlier, by the constructor or the last play, because it
            // is re-read only below.
            logBehavor(String.valueOf(this.mCurrentVolume), String.valueOf(this.mMaxVolume), "before");
            try {
                // Records when playback last started, in a separate preferences file.
                LoggerFactory.getLogContext().getApplicationContext().getSharedPreferences("VolumeSilentFlag", 4).edit().putString("updateTime", String.valueOf(System.currentTimeMillis())).apply();
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error("VoicePlayer", th);
            }
            if (this.mAudioManager == null) {
                this.mAudioManager = (AudioManager) LauncherApplicationAgent.getInstance().getApplicationContext().getSystemService("audio");
            }
            // The volume must be saved before any change so that the listener can restore it
            // afterwards.
            this.mCurrentVolume = this.mAudioManager.getStreamVolume(3);
            LoggerFactory.getTraceLogger().info("VoicePlayer", "setVolume max:" + this.mMaxVolume + ",current:" + this.mCurrentVolume);
            // Only the exact string "false" disables the adjustment. A null or any other value
            // leaves it enabled.
            if ("false".equals(this.mConfigService.getConfig(CONFIG_AUTO_SET_SP_VOLUME))) {
                LoggerFactory.getTraceLogger().info("VoicePlayer", "AUTO_SET_SP_VOLUME = false");
            } else if (this.mCurrentVolume < this.mMaxVolume) {
                boolean z;
                if (this.mAudioManager == null) {
                    this.mAudioManager = (AudioManager) LauncherApplicationAgent.getInstance().getSystemService("audio");
                }
                int streamVolume = this.mAudioManager.getStreamVolume(3);
                LoggerFactory.getTraceLogger().debug("VoicePlayer", "onStartCommand--currentVolume is " + streamVolume);
                if (streamVolume != 0) {
                    z = false;
                } else {
                    z = true;
                }
                // A muted music stream is raised only when the silent-volume config is exactly
                // "true". Otherwise it stays at zero.
                if (z) {
                    LoggerFactory.getTraceLogger().info("VoicePlayer", "isStreamMusicVolumeSilence...");
                    if ("true".equals(this.mConfigService.getConfig(CONFIG_AUTO_SET_SP_VOLUME_SILENT))) {
                        LoggerFactory.getTraceLogger().info("VoicePlayer", "AUTO_SET_SP_VOLUME_SILENT...");
                        this.mAudioManager.setStreamVolume(3, this.mMaxVolume, 4);
                    } else {
                        LoggerFactory.getTraceLogger().info("VoicePlayer", "AUTO_SET_SP_VOLUME_SILENT...false");
                    }
                } else {
                    this.mAudioManager.setStreamVolume(3, this.mMaxVolume, 4);
                }
            } else {
                LoggerFactory.getTraceLogger().info("VoicePlayer", "current > 70% return");
            }
            // mCurrentVolume still holds the pre-adjustment value here, not the newly set volume.
            logBehavor(String.valueOf(this.mCurrentVolume), String.valueOf(this.mMaxVolume), "after");
            LoggerFactory.getTraceLogger().debug("VoicePlayer", "VoicePlayServices---start to play message");
            Spokesman instance = Spokesman.getInstance();
            // Synthesis runs on Spokesman's executor, so play returns without waiting for the
            // speech to finish.
            instance.executor.execute(new SynthesisTask(instance, pollNextContent));
        }
    }
}
