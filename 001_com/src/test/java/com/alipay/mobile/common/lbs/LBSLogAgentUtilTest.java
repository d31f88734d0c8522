package com.alipay.mobile.common.lbs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.LBSLocationManagerService;
import com.alipay.mobile.framework.service.OnLBSLocationListener;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the location service runs on the framework alone, without the app's boot
public class LBSLogAgentUtilTest {

    private static String behaviorLog(Application app) throws Exception {
        return ServiceFixture.writtenLog(app, LogCategory.CATEGORY_BEHAVIOR);
    }

    @Test
    public void aLocationWithItsAddressIsLoggedAsALocatingPerformanceEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoggerFactory.init(app);
        LBSLocationManagerService service = ServiceFixture.framework().findServiceByInterface(LBSLocationManagerService.class.getName());
        ServiceFixture.servers().gateway.register("alipay.mobilelbs.geo.service.reverse",
                (type, body) -> "{\"status\":1,\"regeocode\":{\"country\":\"Chile\",\"city\":\"Santiago\"}}".getBytes(StandardCharsets.UTF_8));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.45);
        fix.setLongitude(-70.66);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);

        LBSLocationRequest request = new LBSLocationRequest();
        request.setNeedAddress(true);
        request.setBizType("lbs-test");
        final boolean[] addressed = new boolean[1];
        service.locationWithRequest(request, new OnLBSLocationListener() {
            public void onLocationUpdate(LBSLocation location) {
            }

            public void onLocationFailed(int errorCode) {
            }
        }, result -> addressed[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceFixture.await(() -> addressed[0]));
        assertTrue(ServiceFixture.await(() -> behaviorLog(app).contains("AP_LOCATION_PERFORMANCE")));
        String log = behaviorLog(app);
        assertTrue(log, log.contains("lbs-test") && log.contains("-33.45"));
    }
}
