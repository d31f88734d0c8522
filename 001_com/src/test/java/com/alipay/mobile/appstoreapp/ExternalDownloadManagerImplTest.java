package com.alipay.mobile.appstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alipay.mobile.appstoreapp.download.ExternalDownloadIntentService;
import com.alipay.mobile.appstoreapp.manager.MetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.download.DownloadCallback;
import com.alipay.mobile.framework.service.ext.download.DownloadRequest;
import com.alipay.mobile.framework.service.ext.download.ExternalDownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class ExternalDownloadManagerImplTest {

    /** Remembers the file each download ended in. */
    static class Finished implements DownloadCallback {
        final Map<String, String> paths = new ConcurrentHashMap<String, String>();

        public void onPrepare(DownloadRequest request) {
        }

        public void onProgress(DownloadRequest request, int percent) {
        }

        public void onFinish(DownloadRequest request, String path) {
            paths.put(request.getAppId(), path);
        }

        public void onFailed(DownloadRequest request, int code, String msg) {
            paths.put(request.getAppId(), "failed " + code);
        }

        public void onCancel(DownloadRequest request) {
        }
    }

    static DownloadRequest request(String appId, String url) {
        DownloadRequest request = new DownloadRequest();
        request.setAppId(appId);
        request.setDownloadUrl(url);
        request.setFileName(appId + ".apk");
        return request;
    }

    @Test
    public void requestsWithinHalfASecondGoToTheServiceInOneBatchAndEachCallbackHearsItsFile() throws Exception {
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        host.start();
        String base = "http://127.0.0.1:" + host.getAddress().getPort();
        try {
            MicroApplicationContext framework = AppsFixture.framework(new MetaInfo());
            ExternalDownloadManager manager = framework.getExtServiceByInterface(ExternalDownloadManager.class.getName());
            Finished callback = new Finished();
            manager.addDownload(request("20001001", base + "/a.apk"), callback);
            manager.addDownload(request("20001002", base + "/b.apk"), callback);
            assertTrue(manager.isDownloading(base + "/a.apk"));

            Application app = RuntimeEnvironment.getApplication();
            assertTrue(ServiceFixture.await(() -> shadowOf(app).peekNextStartedService() != null));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(ExternalDownloadIntentService.class.getName(), started.getComponent().getClassName());
            assertEquals(2, started.getParcelableArrayListExtra("request").size());
            Robolectric.buildIntentService(ExternalDownloadIntentService.class, started).handleIntent();

            assertTrue(ServiceFixture.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return callback.paths.size() == 2;
            }));
            assertEquals("/a.apk", new String(Files.readAllBytes(new File(callback.paths.get("20001001")).toPath()), "UTF-8"));
            assertEquals("/b.apk", new String(Files.readAllBytes(new File(callback.paths.get("20001002")).toPath()), "UTF-8"));
            assertFalse(manager.isDownloading(base + "/a.apk"));
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void aDownloadThatFailsTellsItsCallbackAndEnds() throws Exception {
        MicroApplicationContext framework = AppsFixture.framework(new MetaInfo());
        ExternalDownloadManager manager = framework.getExtServiceByInterface(ExternalDownloadManager.class.getName());
        Finished callback = new Finished();
        // Nothing listens on port 9 of this machine.
        manager.addDownload(request("20001003", "http://127.0.0.1:9/c.apk"), callback);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ServiceFixture.await(() -> shadowOf(app).peekNextStartedService() != null));
        Robolectric.buildIntentService(ExternalDownloadIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();

        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return callback.paths.containsKey("20001003");
        }));
        assertTrue(callback.paths.get("20001003").startsWith("failed "));
        assertFalse(manager.isDownloading("http://127.0.0.1:9/c.apk"));
    }

    /** Refuses the first service start, as Android does for an app in the background. */
    public static class RefusingOnceApp extends Application {
        volatile boolean refused;

        @Override
        public ComponentName startService(Intent service) {
            if (!refused) {
                refused = true;
                throw new IllegalStateException("Not allowed to start service " + service);
            }
            return super.startService(service);
        }
    }

    @Test
    @Config(application = RefusingOnceApp.class)
    public void aRefusedServiceStartDoesNotHoldBackLaterDownloads() throws Exception {
        MicroApplicationContext framework = AppsFixture.framework(new MetaInfo());
        ExternalDownloadManager manager = framework.getExtServiceByInterface(ExternalDownloadManager.class.getName());
        RefusingOnceApp app = (RefusingOnceApp) RuntimeEnvironment.getApplication();
        manager.addDownload(request("20001004", "http://127.0.0.1:9/d.apk"), new Finished());
        assertTrue(ServiceFixture.await(() -> app.refused));

        manager.addDownload(request("20001005", "http://127.0.0.1:9/e.apk"), new Finished());
        assertTrue(ServiceFixture.await(() -> shadowOf(app).peekNextStartedService() != null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("20001005", ((DownloadRequest) started.getParcelableArrayListExtra("request").get(0)).getAppId());
    }
}
