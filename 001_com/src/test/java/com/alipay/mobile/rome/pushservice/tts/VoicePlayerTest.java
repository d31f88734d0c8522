package com.alipay.mobile.rome.pushservice.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.rome.pushservice.PushFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Speaking a received payment amount: the queued amount is turned into speech text, synthesized and played loud enough. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {

    @Test
    public void queuedAmountIsSynthesizedAndPlayedAtRaisedVolume() throws Exception {
        PushFixture.agent();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        PushMsgModel msg = new PushMsgModel();
        msg.setMsgID("k1");
        msg.setContent("12.50");
        msg.setReciveTime(System.currentTimeMillis());
        VoiceMsgQueue.enqueue(msg);
        VoicePlayer.getInstance().play();
        int target = (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.7);
        assertEquals(target, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xxx.mp3");
        assertTrue(ServiceFixture.await(() -> mp3.length() > 44));
    }

    @Test
    public void amountsBecomeChineseSpeech() {
        assertEquals("B\u5341\u4e8c\u70b9\u4e94\u96f6\u5143", PronunceableText.convert("12.50"));
        assertEquals("B\u4e00\u5343\u96f6\u4e94\u5143", PronunceableText.convert("1005.00"));
        assertEquals("B\u96f6\u5143", PronunceableText.convert("0"));
        assertNull(PronunceableText.convert("abc"));
    }
}
