package com.alipay.android.phone.mobilecommon.dynamicrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class ResManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = ServiceFixture.bootedApp();
        new LauncherApplicationAgent(app, null);
    }

    private List<ResResult> await(final AtomicReference<List<ResResult>> ref, CountDownLatch latch) throws Exception {
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return ref.get();
    }

    @Test
    public void resourcePutOnDiskIsFoundAgainAndANewerOneComesFromTheServer() throws Exception {
        File source = new File(app.getCacheDir(), "banner.png");
        FileOutputStream out = new FileOutputStream(source);
        out.write(new byte[] { 1, 2, 3, 4 });
        out.close();

        final AtomicReference<List<ResResult>> put = new AtomicReference<List<ResResult>>();
        final CountDownLatch putDone = new CountDownLatch(1);
        ResManager.putResToDisk(app, ResManager.BUSI_KOUBEI,
                Collections.singletonList(new ResPutParams("banner", "2.0", source.getAbsolutePath(), false)),
                new ResResultsCallback() {
                    @Override
                    public void onResults(List<ResResult> results) {
                        put.set(results);
                        putDone.countDown();
                    }
                });
        ResResult saved = await(put, putDone).get(0);
        assertEquals(ResManager.SUCCESS, saved.retCode);
        assertEquals(4, new File(saved.path).length());

        final AtomicReference<List<ResResult>> got = new AtomicReference<List<ResResult>>();
        final CountDownLatch getDone = new CountDownLatch(1);
        ResManager.getResFromDisk(app, ResManager.BUSI_KOUBEI,
                Collections.singletonList(new ResGetParams("banner", null)),
                new ResResultsCallback() {
                    @Override
                    public void onResults(List<ResResult> results) {
                        got.set(results);
                        getDone.countDown();
                    }
                });
        ResResult found = await(got, getDone).get(0);
        assertEquals(ResManager.SUCCESS, found.retCode);
        assertEquals("2.0", found.version);
        assertEquals(saved.path, found.path);

        final AtomicReference<List<ResResult>> missing = new AtomicReference<List<ResResult>>();
        final CountDownLatch missingDone = new CountDownLatch(1);
        ResManager.getResFromDisk(app, ResManager.BUSI_KOUBEI,
                Collections.singletonList(new ResGetParams("banner", "3.0")),
                new ResResultsCallback() {
                    @Override
                    public void onResults(List<ResResult> results) {
                        missing.set(results);
                        missingDone.countDown();
                    }
                });
        assertEquals(ResManager.ERR_NOT_IN_DISK, await(missing, missingDone).get(0).retCode);

        aNewerVersionOnTheServerIsDownloadedVerifiedAndKept();
    }

    /** The server offers version 3.0 of the banner: it is downloaded, verified and kept. */
    private void aNewerVersionOnTheServerIsDownloadedVerifiedAndKept() throws Exception {
        final byte[] banner = { 9, 8, 7, 6, 5 };
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, banner.length);
            exchange.getResponseBody().write(banner);
            exchange.close();
        });
        host.start();
        try {
            ServiceFixture.framework();
            ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000); // room for downloads
            UnionResourceItem item = new UnionResourceItem();
            item.resId = "banner";
            item.resVersion = "3.0";
            item.resStatus = 1;
            item.fileUrl = "http://127.0.0.1:" + host.getAddress().getPort() + "/banner-3.png";
            item.fileMD5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(banner)));
            UnionResourceInfo info = new UnionResourceInfo();
            info.bizType = UnionResourceBizType.RESOURCE;
            info.success = true;
            info.item = Collections.singletonList(item);
            final UnionResourceResult offer = new UnionResourceResult();
            offer.success = true;
            offer.info = Collections.singletonList(info);
            StandInServers.start().gateway.<UnionResourceRequest, UnionResourceResult>registerPb("alipay.client.getUnionResource",
                    UnionResourceRequest.class, request -> offer);

            final AtomicReference<List<ResResult>> got = new AtomicReference<List<ResResult>>();
            final CountDownLatch done = new CountDownLatch(1);
            ResManager.getLatestResFromNet(app, ResManager.BUSI_KOUBEI,
                    Collections.singletonList(new ResGetParams("banner", "2.0")), new ResResultsCallback() {
                        @Override
                        public void onResults(List<ResResult> results) {
                            got.set(results);
                            done.countDown();
                        }
                    });
            ResResult downloaded = await(got, done).get(0);
            assertEquals(ResManager.SUCCESS, downloaded.retCode);
            assertEquals("3.0", downloaded.version);
            assertEquals(banner.length, new File(downloaded.path).length());
        } finally {
            host.stop(0);
        }
    }
}
