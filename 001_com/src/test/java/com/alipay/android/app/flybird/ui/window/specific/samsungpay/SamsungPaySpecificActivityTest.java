package com.alipay.android.app.flybird.ui.window.specific.samsungpay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.android.app.flybird.ui.window.specific.BizSpecificDispatcher;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class SamsungPaySpecificActivityTest {

    @Test
    public void loadingRingTurnsUntilTheCashDeskEndsIt() {
        GlobalContext.getInstance().a(RuntimeEnvironment.getApplication(), MspConfig.k());
        SamsungPaySpecificActivity activity = Robolectric.buildActivity(SamsungPaySpecificActivity.class).setup().get();
        CircleProgressBar ring = (CircleProgressBar) activity.findViewById(ResUtils.getId("specific_samsungpay_circle_progressbar"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ring.getProgress() > 0);
        assertFalse(activity.isFinishing());

        BizSpecificDispatcher.a().exitLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
