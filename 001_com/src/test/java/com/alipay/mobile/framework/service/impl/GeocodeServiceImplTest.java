package com.alipay.mobile.framework.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.framework.service.GeocodeService;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.map.model.LatLonPoint;
import com.alipay.mobile.map.model.geocode.GeocodeResult;
import com.alipay.mobile.map.model.geocode.PoiItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.RpcGatewayStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class GeocodeServiceImplTest {

    private GeocodeServiceImpl service;
    private RpcGatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        service = ServiceFixture.framework().findServiceByInterface(GeocodeService.class.getName());
        gateway = ServiceFixture.servers().gateway;
    }

    @Test
    public void geocodeGivesThePlacesTheServerFindsAndNoneWhenItFails() {
        gateway.register("alipay.mobilelbs.geo.service.geocode", (type, body) -> {
            String address = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().get(0)
                    .getAsJsonObject().get("address").getAsString();
            return ("{\"status\":1,\"geocodes\":[{\"address\":\"" + address + " 1\",\"latitude\":31.2,\"longitude\":121.5}]}")
                    .getBytes(StandardCharsets.UTF_8);
        });
        List<GeocodeResult> places = service.geocode("Main Street");
        assertEquals(1, places.size());
        assertEquals("Main Street 1", places.get(0).getFormatAddress());
        assertEquals(121.5, places.get(0).getLatLonPoint().getLongitude(), 1e-9);

        gateway.register("alipay.mobilelbs.geo.service.geocode", (type, body) -> "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
        assertTrue(service.geocode("Main Street").isEmpty());
    }

    @Test
    public void placeSearchAsksForTheNextServerPageAndGivesTheCallersPage() throws Exception {
        final JsonObject[] seen = new JsonObject[1];
        gateway.register("alipay.mobilelbs.spatial.search.placeAround", (type, body) -> {
            seen[0] = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject();
            return "{\"status\":1,\"pois\":[{\"id\":\"p1\",\"name\":\"Cafe\",\"distance\":120,\"latitude\":31.2,\"longitude\":121.5}]}"
                    .getBytes(StandardCharsets.UTF_8);
        });
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] page = new Object[2];
        service.searchpoi(RuntimeEnvironment.getApplication(), new LatLonPoint(31.2, 121.5), "cafe", 20, 0, (items, pageNum, pageSize) -> {
            page[0] = items;
            page[1] = pageNum;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(1, seen[0].get("page").getAsInt());
        assertEquals(0, page[1]);
        PoiItem cafe = ((List<PoiItem>) page[0]).get(0);
        assertEquals("Cafe", cafe.getTitle());
        assertEquals(120, cafe.getDistance());
    }
}
