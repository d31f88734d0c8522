package com.alipay.android.app.base.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity;
import com.alipay.android.app.flybird.ui.window.widget.CustomToast;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.util.Utils;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class PayEntranceTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void anOrderIsShownOnTheServersPayPageAndPayingEndsTheTradeWithItsResult() throws Exception {
        Thread.currentThread().setName("main");
        ServiceFixture.framework();
        Application app = RuntimeEnvironment.getApplication();
        final String order = "partner=\"2088\"&out_trade_no=\"T7\"&subject=\"Coffee\"&total_fee=\"12.00\"";
        final String[] result = new String[1];
        Thread payer = new Thread(() -> {
            try {
                result[0] = PayEntrance.pay(order, Utils.getBizId(order), false);
            } catch (InterruptedException e) {
                // the test ends without a result
            }
        });
        payer.start();

        // the cash desk opens its window and shows the server's pay page for the order
        assertTrue(ServiceFixture.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        FlyBirdWindowActivity window = Robolectric.buildActivity(FlyBirdWindowActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup content = (ViewGroup) window.findViewById(ResUtils.getId("flybird_content_layout"));
        assertTrue(ServiceFixture.await(() -> {
            idle();
            return content.getChildCount() > 0;
        }));
        ViewGroup page = (ViewGroup) content.getChildAt(0);
        assertEquals("Coffee", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals("12.00", ((TextView) page.getChildAt(1)).getText().toString());

        // paying: the server's toast, then the trade ends with its result and the window closes
        page.getChildAt(2).performClick();
        assertTrue(ServiceFixture.await(() -> {
            idle();
            return CustomToast.currentToast != null;
        }));
        assertEquals("Paid", ((TextView) CustomToast.currentToast.getView()
                .findViewById(ResUtils.getId("mini_toast_text"))).getText().toString());
        assertTrue(ServiceFixture.await(() -> { // the toast's action is due 2 s after the worker queues it
            idle();
            return !payer.isAlive();
        }));
        assertEquals("resultStatus={9000};memo={};result={" + order + "&success=\"true\"}", result[0]);
        assertTrue(ServiceFixture.await(() -> {
            idle();
            return window.isFinishing();
        }));
    }
}
