package com.alipay.mobile.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.quinox.splash.SplashSqlDbHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.CdpServerStandIn;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class WelcomeBroadcastReceiverTest {

    @Test
    public void afterLoginTheStartPagesAreStoredAndTheirImagesDownloaded() throws Exception {
        final byte[] image = new byte[] {1, 2, 3};
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        images.start();
        final String href = "http://127.0.0.1:" + images.getAddress().getPort() + "/img/spring.jpg";
        StandInServers servers = StandInServers.start();
        servers.gateway.register(CdpServerStandIn.OPERATION, (type, body) -> ("{\"success\":true,\"spaceInfoList\":[{"
                + "\"spaceCode\":\"STARTPAGE\",\"updatePolicy\":\"ALWAYS\",\"spaceObjectList\":[{\"objectId\":\"9001\","
                + "\"widgetId\":\"w1\",\"resVersion\":\"1\",\"behaviors\":[{\"behavior\":\"CLOSE_AFTER_MOMENT\",\"showTimes\":3}],\"hrefUrl\":\"" + href + "\"}]}]}").getBytes(StandardCharsets.UTF_8));
        servers.login.addAccount("2088000000000093", "welcome@example.com", "secret", "Welcome");
        MicroApplicationContext framework = AccountFixture.framework(new com.alipay.android.launcher.MetaInfo());
        Application app = (Application) framework.getApplicationContext();

        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("welcome@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();

        // read as the splash screen reads them
        SplashSqlDbHelper splash = new SplashSqlDbHelper();
        assertTrue(ServiceFixture.await(() -> splash.findSpaceObjectInfoBySql(app).size() == 1));
        List<SpaceObjectInfoModel> rows = splash.findSpaceObjectInfoBySql(app);
        assertEquals("w1", rows.get(0).widgetId);
        assertEquals(3000, rows.get(0).hoverTime); // the splash shows it 3 s
        File file = new File(app.getFilesDir(), "welcome/w1_spring.jpg");
        assertTrue(ServiceFixture.await(() -> file.length() == image.length));
        images.stop(0);
    }
}
