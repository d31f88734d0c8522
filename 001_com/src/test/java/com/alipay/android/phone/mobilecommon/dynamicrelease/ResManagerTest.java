package com.alipay.android.phone.mobilecommon.dynamicrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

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
    public void resourcePutOnDiskIsFoundAgainAsItsLatestVersion() throws Exception {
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
    }
}
