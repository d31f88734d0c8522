package com.alipay.mobile.nebulaappproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;
import com.alipay.mobile.nebula.appcenter.download.H5ExternalDownloadManager;
import com.alipay.mobile.nebulaappproxy.api.download.H5ExternalDownloadIntentService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class H5ExternalDownloadManagerImplTest {

    private static H5DownloadRequest request(String url, String fileName) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(url);
        parcel.writeString("20001001");
        parcel.writeString("1.0");
        parcel.writeString("package");
        parcel.writeString(fileName);
        parcel.writeString(null);
        parcel.writeInt(0);
        parcel.setDataPosition(0);
        return H5DownloadRequest.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void downloadRunsInTheServiceAndItsEndReachesTheCallerThroughTheStatusBroadcast() throws Exception {
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/pkg.amr", exchange -> {
            byte[] body = "package bytes".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        host.start();
        try {
            MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
            final String[] finished = new String[1];
            H5DownloadCallback callback = new H5DownloadCallback() {
                public void onPrepare(H5DownloadRequest request) {
                }

                public void onProgress(H5DownloadRequest request, int progress) {
                }

                public void onFinish(H5DownloadRequest request, String filePath) {
                    finished[0] = filePath;
                }

                public void onFailed(H5DownloadRequest request, int errorCode, String errorMsg) {
                    finished[0] = "failed " + errorCode;
                }

                public void onCancel(H5DownloadRequest request) {
                    finished[0] = "cancelled";
                }
            };
            H5ExternalDownloadManager manager = framework.getExtServiceByInterface(H5ExternalDownloadManager.class.getName());
            String url = "http://127.0.0.1:" + host.getAddress().getPort() + "/pkg.amr";
            manager.addDownload(request(url, "pkg.amr"), callback);
            assertTrue(manager.isDownloading(url));

            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(H5ExternalDownloadIntentService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildIntentService(H5ExternalDownloadIntentService.class, started).create().handleIntent();
            assertTrue(ServiceFixture.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return finished[0] != null;
            }));
            assertEquals("pkg.amr", new File(finished[0]).getName());
            assertEquals("package bytes", new String(Files.readAllBytes(new File(finished[0]).toPath()), StandardCharsets.UTF_8));
            assertTrue(!manager.isDownloading(url));
        } finally {
            host.stop(0);
        }
    }
}
