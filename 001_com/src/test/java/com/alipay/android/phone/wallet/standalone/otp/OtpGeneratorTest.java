package com.alipay.android.phone.wallet.standalone.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Base64;

import com.alipay.android.phone.wallet.SecurityCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the pay code reads only the security store, no app boot
public class OtpGeneratorTest {

    private Application store(String serial, String seed) {
        Application app = RuntimeEnvironment.getApplication();
        SecurityCache cache = new SecurityCache(app);
        cache.put("a", serial);
        cache.put("b", seed == null ? null : Base64.encodeToString(seed.getBytes(), Base64.NO_WRAP));
        // offset that puts the clock at 45 s after the epoch: counter 1 with the 30 s step
        cache.put("c", String.valueOf(45 - System.currentTimeMillis() / 1000));
        cache.put("d", "30");
        return app;
    }

    @Test
    public void payCodeIsTheTimeCodeBehindTheScrambledSerial() {
        // RFC 6238's SHA-1 seed gives 94287082 at counter 1: its last six digits 287082
        Application app = store("1234567890", "12345678901234567890");
        assertEquals("28" + "9288341400" + "287082", OtpGenerator.generateCode(app));
    }

    @Test
    public void noCodeWithoutTheStoredInputs() {
        Application app = store("1234567890", null);
        assertNull(OtpGenerator.generateCode(app));
        app = store("", "12345678901234567890");
        assertNull(OtpGenerator.generateCode(app));
    }
}
