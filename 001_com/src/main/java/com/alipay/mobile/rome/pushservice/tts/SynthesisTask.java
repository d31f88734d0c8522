/*
 * Runnable that turns one message text into speech and starts playing it on the shared Spokesman.
 * It converts the text with PronunceableText, except for the literal "F", which passes through as
 * it is. The result goes to SpeechAudio, whose stream is copied into a cache file. A new
 * MediaPlayer then plays the file, and its CompletionListener later clears the playing flag.
 * Exceptions are caught and leave playing false.
 */
package com.alipay.mobile.rome.pushservice.tts;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class SynthesisTask implements Runnable {
    final Spokesman owner;
    final String text;

    SynthesisTask(Spokesman owner, String text) {
        this.owner=owner;
        this.text=text;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        String realText = "F".equals(this.text) ? "F" : PronunceableText.convert(this.text);
        // Null covers every text that convert rejects, such as a non-numeric or negative amount.
        if(TextUtils.isEmpty(realText)) {
            LoggerFactory.getTraceLogger().warn("Spokesman", "realText is null");
        } else {
            try {
                Spokesman spokesman = this.owner;
                SpeechAudio audio = new SpeechAudio(spokesman.context, realText);
                File file;
                if (audio.inputStream == null) {
                    file = null;
                } else {
                    // Copy the synthesized audio into a local mp3 file
                    file = new File(audio.getCachePath() + "xxx.mp3");
                    BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[SpeechAudio.BUFFER_SIZE];
                    int read;
                    do {
                        // The loop reads until read returns -1 at the end of the stream, and it
                        // writes only the bytes actually read.
                        read = audio.inputStream.read(buffer, 0, SpeechAudio.BUFFER_SIZE);
                        if (read != -1) {
                            stream.write(buffer, 0, read);
                        }
                    } while (read != -1);
                    stream.flush();
                    stream.close();
                }
                if (file != null && file.exists()) {
                    // This blocks the thread for 1.5 s before playback; an interrupt lands in the
                    // generic catch below.
                    Thread.sleep(1500L);
                    // This replaces the previous player reference; the old player is released by
                    // its own CompletionListener when its clip ended.
                    spokesman.player = new MediaPlayer();
                    spokesman.player.setOnCompletionListener(new CompletionListener(spokesman));
                    spokesman.player.setDataSource(file.getPath());
                    // prepare() is synchronous here and must come before start().
                    spokesman.player.prepare();
                    spokesman.player.start();
                    spokesman.playing = true;
                } else {
                    LoggerFactory.getTraceLogger().error("Spokesman", realText + "发音失败");
                }
            } catch (IllegalArgumentException ex) {
                this.owner.playing = false;
                LoggerFactory.getTraceLogger().error("Spokesman", ex);
            } catch (SecurityException ex) {
                this.owner.playing = false;
                LoggerFactory.getTraceLogger().error("Spokesman", ex);
            } catch (IllegalStateException ex) {
                this.owner.playing = false;
                LoggerFactory.getTraceLogger().error("Spokesman", ex);
            } catch (IOException ex) {
                this.owner.playing = false;
                LoggerFactory.getTraceLogger().error("Spokesman", ex);
            } catch (Exception e) {
                this.owner.playing = false;
            }
        }
    }
}
