// Stands in for the speech synthesis engine the voice broadcast uses (text in, audio stream out): there is
// no synthesizer here, so it gives a silent 8 kHz mono WAV about as long as the text would take to speak.
package com.alipay.mobile.rome.pushservice.tts;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class SpeechAudio {

    public static final int BUFFER_SIZE = 4096;

    public InputStream inputStream;

    private final Context context;

    public SpeechAudio(Context context, String text) {
        this.context = context;
        if (text == null || text.length() == 0) {
            return;
        }
        int samples = 8000 * text.length() / 4;
        byte[] wav = new byte[44 + samples];
        putAscii(wav, 0, "RIFF");
        putInt(wav, 4, 36 + samples);
        putAscii(wav, 8, "WAVEfmt ");
        putInt(wav, 16, 16);
        wav[20] = 1;
        wav[22] = 1;
        putInt(wav, 24, 8000);
        putInt(wav, 28, 8000);
        wav[32] = 1;
        wav[34] = 8;
        putAscii(wav, 36, "data");
        putInt(wav, 40, samples);
        java.util.Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        inputStream = new ByteArrayInputStream(wav);
    }

    public String getCachePath() {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
