package com.alipay.android.phone.mobilecommon.dynamicrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import standin.RpcGatewayStandIn;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class DynamicReleaseRequestServiceTest {

    @Test
    public void theServiceAsksTheGatewayAndLogsCoverageWhenTheRequestFails() throws Exception {
        ServiceFixture.framework();
        Application app = ServiceFixture.bootedApp();
        final AtomicReference<UnionResourceRequest> asked = new AtomicReference<UnionResourceRequest>();
        StandInServers.start().gateway.<UnionResourceRequest, UnionResourceResult>registerPb("alipay.client.getUnionResource",
                UnionResourceRequest.class, request -> {
                    asked.set(request);
                    throw new RpcGatewayStandIn.GatewayError(3000, "system busy", null);
                });
        final SharedPreferences tools = app.getSharedPreferences("DynamicReleaseTools", 0);
        tools.edit().remove("monitor_coverage").commit();

        // the intent HotPatchUtils.trigDynamicRelease sends at start
        Intent intent = new Intent(app, DynamicReleaseRequestService.class)
                .putExtra("hotpatch_isforce", true)
                .putExtra("dynamicrelease_when", StartTiming.WHEN_START.getValue());
        Robolectric.buildIntentService(DynamicReleaseRequestService.class, intent).create().handleIntent();

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(ServiceFixture.await(() -> today.equals(tools.getString("monitor_coverage", null))));
        assertNotNull(asked.get());
        assertFalse(asked.get().resourceParam.isEmpty());
    }

    @Test
    public void leavingTheAppTriggersABackgroundCheck() throws Exception {
        ServiceFixture.framework(new MetaInfo());
        Application app = ServiceFixture.bootedApp();
        HotPatchUtils.sDelay = null;
        shadowOf(app).clearStartedServices();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.mobile.framework.USERLEAVEHINT"));
        shadowOf(Looper.getMainLooper()).idle();
        final Intent[] started = new Intent[1];
        assertTrue(ServiceFixture.await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null));
        assertEquals(DynamicReleaseRequestService.class.getName(), started[0].getComponent().getClassName());
        assertEquals(StartTiming.WHEN_BACKGROUND.getValue(), started[0].getIntExtra("dynamicrelease_when", -1));
    }

    @Test
    public void aScannedReleaseIsHandedToTheRequestService() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        Application app = ServiceFixture.bootedApp();
        shadowOf(app).clearStartedServices();
        Bundle scan = new Bundle();
        scan.putString("bizType", "BUNDLE");
        scan.putString("resId", "android-phone-wallet-home");
        scan.putString("resVersion", "1.0.1");
        scan.putString("url", "http://127.0.0.1/home.jar");
        scan.putString("md5", "md5");
        framework.startApp(null, "21000001", scan);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DynamicReleaseRequestService.class.getName(), started.getComponent().getClassName());
        assertEquals("action.dynamic.release.barcode", started.getAction());
        assertEquals("1.0.1", started.getStringExtra("resVersion"));
        assertNull(framework.findAppById("21000001"));
    }
}
