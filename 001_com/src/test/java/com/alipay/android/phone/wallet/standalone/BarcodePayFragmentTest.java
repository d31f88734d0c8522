package com.alipay.android.phone.wallet.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;

import com.alipay.android.phone.wallet.SecurityCache;
import com.alipay.android.phone.wallet.inwallet.service.StandAloneService;
import com.alipay.android.phone.wallet.standalone.support.RpcClient;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the pay-code screen runs in its own process, without the app's boot
public class BarcodePayFragmentTest {

    private SecurityCache cache;

    /** The pay-code screen in its host activity, the wallet process out of reach (actions stay queued). */
    private BarcodePayFragment open(String showTipsSwitch) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RpcClient.getInstance();
        RpcClient.disconnect();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, StandAloneService.class));
        cache = new SecurityCache(app);
        cache.put("a", "1234567890");
        cache.put("b", Base64.encodeToString("12345678901234567890".getBytes(), Base64.NO_WRAP));
        cache.put("c", "0");
        cache.put("d", "30");
        cache.put("g", "golden");
        cache.put("j", showTipsSwitch);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BarcodePayFragment page = new BarcodePayFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return page;
    }

    private static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        return ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.call();
        });
    }

    @Test
    public void pageDrawsTheTimeCodeAndRedrawsItEvery30Seconds() throws Exception {
        final BarcodePayFragment page = open("false");
        // drawn, not only generated: the drawing schedules the redraw 30 s later
        assertTrue(await(() -> page.statusText != null && page.uiHandler.hasMessages(300)));
        // "28", the scrambled serial, then the six-digit time code (18 digits)
        assertTrue(page.statusText, page.statusText.matches("28\\d{16}"));
        assertEquals("Gold member", page.memberText.getText().toString());

        page.barcodeImage.setImageDrawable(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(await(() -> page.barcodeImage.getDrawable() != null && page.qrcodeImage.getDrawable() != null));
        // the screen is kept bright and awake while the code shows, for 120 s
        assertEquals(0.85f, page.getActivity().getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(page.getActivity().getWindow().getAttributes().screenBrightness < 0);
    }

    @Test
    public void tappedQrCodeZoomsToFullScreenUntilTheOverlayIsTapped() throws Exception {
        final BarcodePayFragment page = open("false");
        assertTrue(await(() -> page.statusText != null));
        page.qrcodeImage.performClick();
        assertTrue(page.fullView.animating.get());
        assertEquals(View.INVISIBLE, page.qrcodeImage.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.fullView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.fullView.animating.get());
        assertNull(page.fullView.getParent());
        assertEquals(View.VISIBLE, page.qrcodeImage.getVisibility());
    }

    @Test
    public void riskTipsBlockTheCodesUntilDismissedForGood() throws Exception {
        BarcodePayFragment page = open("true");
        assertEquals(View.VISIBLE, page.riskTipsLayout.getVisibility());
        assertFalse(page.barcodeImage.isClickable());

        page.rootView.findViewById(page.getResources().getIdentifier("dont_show_again", "id",
                page.getActivity().getPackageName())).performClick();
        assertEquals(View.GONE, page.riskTipsLayout.getVisibility());
        assertTrue(page.barcodeImage.isClickable());
        assertEquals("false", cache.getValue("l"));
    }

    @Test
    public void menuTurnsThePayCodeOffAfterConfirmation() throws Exception {
        BarcodePayFragment page = open("false");
        page.popupMenu.itemListener.onItemSelected(2);
        ShadowDialog.getLatestDialog().findViewById(page.getResources().getIdentifier("ensure", "id",
                page.getActivity().getPackageName())).performClick();
        assertEquals("N", cache.getValue("f"));
        assertTrue(page.getActivity().isFinishing());
    }
}
