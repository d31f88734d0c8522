package com.alipay.android.app.vr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.vr.VrPayInterfaceImpl;
import com.alipay.android.app.vr.VrPayMsgHandler;
import com.alipay.android.app.vr.base.VRBaseActivity;
import com.alipay.android.app.vr.base.world.VRWorldManager;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class VrPayWorldTest {

    @Test
    public void aVrPayRunsTheCashDesksPayAndHandsItsResultBack() throws Exception {
        Thread.currentThread().setName("main");
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().a(app, MspConfig.k());
        final BlockingQueue<MspMessage> submits = new ArrayBlockingQueue<MspMessage>(4);
        MsgSubject.MsgObserver cashDesk = new MsgSubject.MsgObserver() {
            @Override
            public void onMessage(MspMessage message) {
                if (message.type == 11) {
                    submits.add(message);
                }
            }
        };
        MsgSubject.getInstance().addObserver(cashDesk);
        final BlockingQueue<Bundle> results = new ArrayBlockingQueue<Bundle>(2);
        try {
            Bundle params = new Bundle();
            params.putString("orderStr", "partner=\"2088\"&out_trade_no=\"VR42\"&total_fee=\"9.90\"");
            VrPayInterfaceImpl.getInstance().pay(app, params, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    results.add(resultData);
                }
            });
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(VRBaseActivity.class.getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(VRBaseActivity.class, started).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(VRWorldManager.getInstance().getWorld() instanceof VrPayWorld);

            // the order goes to the cash desk under its trade, which the VR screens act for
            int bizId = "VR42".hashCode();
            MspMessage submit = submits.poll(10, TimeUnit.SECONDS);
            assertEquals(bizId, submit.bizId);
            assertEquals(params.getString("orderStr"), submit.data);
            assertEquals(bizId, VrPayMsgHandler.getBizId());
            assertTrue(TradeManager.getInstance().hasTrade(bizId));

            // the cash desk ends the trade as its window manager does
            MsgSubject.getInstance().sendMessage(
                    new MspMessage(bizId, 16, 2007, "resultStatus={9000};memo={paid};result={trade_no=VR42}"));
            Bundle result = results.poll(10, TimeUnit.SECONDS);
            assertEquals(9000, result.getInt("resultStatus"));
            assertEquals("paid", result.getString("memo"));
            assertEquals("trade_no=VR42", result.getString("result"));
            VrPayWorld world = (VrPayWorld) VRWorldManager.getInstance().getWorld();
            assertTrue(ServiceFixture.await(() -> world.payFinished));
            assertTrue(ServiceFixture.await(() -> !TradeManager.getInstance().hasTrade(bizId)));
        } finally {
            MsgSubject.getInstance().removeObserver(cashDesk);
            VRWorldManager.getInstance().release();
        }
    }
}
