package com.alipay.mobile.framework.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.framework.service.LBSLocationManagerService;
import com.alipay.mobile.framework.service.OnLBSLocationListener;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class LBSLocationManagerServiceImplTest {

    private Application app;
    private LocationManager locationManager;
    private LBSLocationManagerService service;

    @Before
    public void setUp() throws Exception {
        service = ServiceFixture.framework().findServiceByInterface(LBSLocationManagerService.class.getName());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void deviceIsAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    @Test
    public void lastKnownLocationServesAFixOfTheSouthernAndWesternHemispheres() {
        deviceIsAt(-33.45, -70.66);
        LBSLocation last = service.getLastKnownLocation();
        assertEquals(-33.45, last.getLatitude(), 1e-9);
        assertEquals(-70.66, last.getLongitude(), 1e-9);
    }

    @Test
    public void oneFixWithAddressGivesTheFixThenTheServersAddressAndTellsOfANewCountry() throws Exception {
        ServiceFixture.servers().gateway.register("alipay.mobilelbs.geo.service.reverse", (type, body) -> {
            double latitude = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().get(0)
                    .getAsJsonObject().get("latitude").getAsDouble();
            return ("{\"status\":1,\"regeocode\":{\"country\":\"Chile\",\"city\":\"Santiago\",\"address\":\"at " + latitude + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
        });
        app.getSharedPreferences("mobilecommon_lbs_lastknownlocation", Context.MODE_PRIVATE).edit()
                .putString("lastKnowLocationCountry", "Peru").commit();
        deviceIsAt(-33.45, -70.66);
        final LBSLocation[] fix = new LBSLocation[1];
        final ReGeocodeResult[] address = new ReGeocodeResult[1];
        final CountDownLatch done = new CountDownLatch(2);
        LBSLocationRequest request = new LBSLocationRequest();
        request.setNeedAddress(true);
        service.locationWithRequest(request, new OnLBSLocationListener() {
            public void onLocationUpdate(LBSLocation location) {
                fix[0] = location;
                done.countDown();
            }

            public void onLocationFailed(int errorCode) {
            }
        }, result -> {
            address[0] = result;
            done.countDown();
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(-70.66, fix[0].getLongitude(), 1e-9);
        assertEquals("Santiago", address[0].getCity());
        assertEquals("at -33.45", address[0].getFormatAddress());
        assertTrue(ServiceFixture.await(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.eg.android.alipay.mobile.common.lbs.countrychanged".equals(intent.getAction())) {
                    return "Chile".equals(intent.getStringExtra("country"));
                }
            }
            return false;
        }));
        assertEquals("Santiago", service.getLastKnownLocation().getCity());
    }

    @Test
    public void aListenerOnceStoppedFromOneFixCanLaterStopItsContinuousFixes() {
        final int[] fixes = new int[1];
        OnLBSLocationListener listener = new OnLBSLocationListener() {
            public void onLocationUpdate(LBSLocation location) {
                fixes[0]++;
            }

            public void onLocationFailed(int errorCode) {
            }
        };
        LBSLocationRequest once = new LBSLocationRequest();
        once.setCacheTimeInterval(0);
        service.locationWithRequest(once, listener);
        service.stopLocation(listener);
        LBSLocationRequest continuous = new LBSLocationRequest();
        continuous.setOnceLocation(false);
        continuous.setCallbackInterval(0);
        service.locationWithRequest(continuous, listener);
        deviceIsAt(30.1, 120.1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes[0]);
        service.stopLocation(listener);
        deviceIsAt(30.2, 120.2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes[0]);
    }
}
