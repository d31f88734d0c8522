package com.taobao.android.sso.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Pair;

import com.alipay.mobile.aspect.ExecutionAdvice;
import com.alipay.mobile.aspect.FrameworkPointCutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services stand alone, without the app's boot
public class SsoServicesTest {

    /** An advice that takes a join point over, so its body does not run. */
    static class TakeOver extends ExecutionAdvice {
        public void onExecutionBefore(String pointcutId, Object object, Object[] args) {
        }

        public void onExecutionAfter(String pointcutId, Object object, Object[] args) {
        }

        public Pair<Boolean, Object> onExecutionAround(String pointcutId, Object object, Object[] args) {
            return new Pair<Boolean, Object>(true, null);
        }
    }

    @Test
    public void authenticatorIsBoundUnlessAnAdviceTakesTheBindOver() {
        Intent intent = new Intent("android.accounts.AccountAuthenticator");
        AuthenticationService service = Robolectric.buildService(AuthenticationService.class, intent).create().get();
        assertNotNull(service.onBind(intent));
        TakeOver advice = new TakeOver();
        FrameworkPointCutManager.getInstance().registerPointCutAdvice(
                "IBinder com.taobao.android.sso.internal.AuthenticationService.onBind(Intent)", advice);
        try {
            assertNull(service.onBind(intent));
        } finally {
            FrameworkPointCutManager.getInstance().unRegisterPointCutAdvice(advice);
        }
    }

    @Test
    public void pidGetterRecordsTheCallersRequestForAMinuteAndAnswersThePidStates() throws Exception {
        IBinder binder = Robolectric.buildService(PidGetterService.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        data.writeInt(7);
        data.setDataPosition(0);
        long before = System.currentTimeMillis();
        assertTrue(binder.transact(PidGetterService.REPORT_PID, data, Parcel.obtain(), 0));
        long expiry = PidGetterService.sTokenArray.get(Binder.getCallingPid()).mTokens.get(7);
        assertTrue(expiry >= before + 60000 && expiry <= System.currentTimeMillis() + 60000);

        Parcel reply = Parcel.obtain();
        binder.transact(PidGetterService.FETCH_ADDACCOUNT_PIDSTATE, Parcel.obtain(), reply, 0);
        reply.setDataPosition(0);
        assertArrayEquals(new boolean[] {true}, reply.createBooleanArray());
    }
}
