package com.alipay.mobile.framework.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.alipay.mobile.framework.service.LBSInfoService;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobilelbs.common.service.facade.vo.Location;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.RpcGatewayStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class LBSInfoServiceImplTest {

    private LBSInfoService service;
    private JsonObject seen;
    private Location found;
    private int failure = -100;
    private CountDownLatch done;
    private final LBSInfoService.LBSInfoListener listener = new LBSInfoService.LBSInfoListener() {
        public void onLBSInfoChanged(Location location) {
            found = location;
            done.countDown();
        }

        public void onGetLBSInfoFailed(int errorCode) {
            failure = errorCode;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        service = ServiceFixture.framework().findServiceByInterface(LBSInfoService.class.getName());
        ServiceFixture.servers().gateway.register("alipay.mobilelbs.locate.service.locate", (type, body) -> {
            seen = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject();
            return "{\"success\":true,\"statusCode\":200,\"latitude\":30.27,\"longitude\":120.15,\"accuracy\":550,\"city\":\"Hangzhou\"}"
                    .getBytes(StandardCharsets.UTF_8);
        });
    }

    private void compensate(int errorCode) throws InterruptedException {
        done = new CountDownLatch(1);
        new Thread(() -> service.requestLBSInfoCompensate(RuntimeEnvironment.getApplication(), listener, errorCode, "test.app")).start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void compensationAsksTheServerWithTheWifiAroundAndGivesItsFixOncePer30s() throws Exception {
        compensate(5);
        assertEquals("test.app", seen.get("appKey").getAsString());
        assertTrue(seen.getAsJsonArray("wifiInfos").size() >= 1);
        assertEquals("Hangzhou", found.city);
        assertEquals(30.27, found.latitude, 1e-9);

        seen = null;
        compensate(5);
        assertNull(seen);
        assertEquals(0, failure);
    }

    @Test
    public void noProviderFailureIsNotCompensated() throws Exception {
        compensate(12);
        assertEquals(0, failure);
        assertNull(seen);
    }

    @Test
    public void withNoLocationProviderTheNetworkAddressLocates() throws Exception {
        ServiceFixture.servers().gateway.register("alipay.mobilelbs.locate.service.ipLocate", (type, body) ->
                "{\"success\":true,\"cityName\":\"Lima\",\"latitude\":-12.05,\"longitude\":-77.04}".getBytes(StandardCharsets.UTF_8));
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        done = new CountDownLatch(1);
        service.requestLBSInfoUpdatesEnhanceByIP(listener, "test.app");
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return found != null;
        }));
        assertEquals("Lima", found.city);
        assertEquals(-77.04, found.longitude, 1e-9);
    }

    @Test
    public void whenTheNetworkAddressLookupFailsTooTheListenerGetsAnEmptyFix() throws Exception {
        ServiceFixture.servers().gateway.register("alipay.mobilelbs.locate.service.ipLocate", (type, body) -> {
            throw new RpcGatewayStandIn.GatewayError(3000, "system busy", null, 0);
        });
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        done = new CountDownLatch(1);
        service.requestLBSInfoUpdatesEnhanceByIP(listener, "test.app");
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return found != null;
        }));
        assertEquals(0.0, found.latitude, 1e-9);
        assertNull(found.city);
    }
}
