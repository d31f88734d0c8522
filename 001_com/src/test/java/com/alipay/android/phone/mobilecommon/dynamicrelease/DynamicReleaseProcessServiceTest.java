package com.alipay.android.phone.mobilecommon.dynamicrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.euler.andfix.AlipayAndfixManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.utils.bytedata.ByteOrderDataUtil;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class) // the manifest's LauncherApplication sets up the patch manager at start
public class DynamicReleaseProcessServiceTest {
    private Application app;
    private IDynamicReleaseProcessor processor;

    @Before
    public void setUp() throws Exception {
        app = ServiceFixture.bootedApp();
        Intent bind = new Intent().setClassName(app, DynamicReleaseProcessService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DynamicReleaseProcessService.class),
                Robolectric.setupService(DynamicReleaseProcessService.class).onBind(bind));
        // as DynamicReleaseCenterOperator hands a downloaded release to the processors
        ProcessServiceConnection connection = ProcessServiceConnection.requestConnection(app);
        shadowOf(Looper.getMainLooper()).idle();
        processor = connection.getProcessor();
        shadowOf(app).clearStartedServices();
    }

    private static List<DynamicReleaseEntity> list(DynamicReleaseEntity entity) {
        return new ArrayList<DynamicReleaseEntity>(Collections.singletonList(entity));
    }

    @Test
    public void aHotpatchRollbackTakesThePatchOutAtTheNextStartWhichWaitsForTheBackground() throws Exception {
        ServiceFixture.framework(new MetaInfo());
        LoggerFactory.getLogContext().setHotpatchVersion("5"); // loaded at this start
        DynamicReleaseEntity entity = new DynamicReleaseEntity("5", "5", "5", null, null, null);

        assertEquals(DynamicReleaseProcessResult.SUCCESS, processor.processDynamicRelease("HOTPATCH", list(entity), null));
        assertEquals("0", app.getSharedPreferences("DynamicRelease", 0).getString("andfix", null));
        assertEquals("HOTPATCH", shadowOf(app).getNextStartedService().getStringExtra("dynamic_release_process_type"));

        // the restart is pending; coming back to the foreground calls it off
        assertFalse(KillProcess.getInstance(app).trigKillProcess());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(KillProcess.getInstance(app).cancelKillProcess());
    }

    /** A bundle file as the release server ships it: a zip whose bundle.cfg describes it (no code of its own). */
    private File bundleFile(String name, String version) throws Exception {
        File file = new File(app.getCacheDir(), name + "-" + version + ".jar");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("bundle.cfg"));
        DataOutputStream cfg = new DataOutputStream(zip);
        ByteOrderDataUtil.writeString(cfg, name);
        ByteOrderDataUtil.writeString(cfg, version);
        ByteOrderDataUtil.writeString(cfg, "");
        cfg.writeInt(0); // type: pure
        cfg.writeInt(0); // level
        cfg.writeByte(0); // lazy
        cfg.writeByte(1); // enabled
        cfg.writeLong(0); // size
        ByteOrderDataUtil.writeString(cfg, "");
        cfg.writeInt(0); // package id
        for (int i = 0; i < 5; i++) { // packages, dependencies, components, libraries, classes
            ByteOrderDataUtil.writeStringArray(cfg, new String[0]);
        }
        cfg.flush();
        zip.closeEntry();
        zip.close();
        return file;
    }

    @Test
    public void aBundleIsInstalledIntoTheBundleManagerAndRemovedOnRollback() throws Exception {
        String name = "android-phone-wallet-releasetest";
        DynamicReleaseEntity entity = new DynamicReleaseEntity("7", name, "1.0.1", "BUNDLE", "",
                bundleFile(name, "1.0.1").getAbsolutePath());
        BundleManager bundles = LauncherApplication.getInstance().getBundleManager();

        assertEquals(DynamicReleaseProcessResult.SUCCESS, processor.processDynamicRelease("BUNDLE", null, list(entity)));
        assertEquals("1.0.1", bundles.getBundleByName(name).getVersion());
        assertEquals("BUNDLE", shadowOf(app).getNextStartedService().getStringExtra("dynamic_release_process_type"));

        assertEquals(DynamicReleaseProcessResult.SUCCESS, processor.processDynamicRelease("BUNDLE", list(entity), null));
        assertNull(bundles.getBundleByName(name));
        KillProcess.getInstance(app).cancelKillProcess();
    }

    @Test
    public void aHotpatchTheServerOffersAtStartIsVerifiedAndHandedToItsProcessor() throws Exception {
        byte[] patch = { 4, 5, 6, 7 };
        UnionResourceItem item = new UnionResourceItem();
        item.resId = "6";
        item.resVersion = "6";
        item.resStatus = 1;
        item.fileContent = Base64.encodeToString(patch, Base64.NO_WRAP);
        item.fileMD5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(patch)));
        UnionResourceInfo info = new UnionResourceInfo();
        info.bizType = UnionResourceBizType.HOTPATCH;
        info.success = true;
        info.version = "6";
        info.rollback = false;
        info.item = Collections.singletonList(item);
        final UnionResourceResult offer = new UnionResourceResult();
        offer.success = true;
        offer.info = Collections.singletonList(info);
        StandInServers.start().gateway.<UnionResourceRequest, UnionResourceResult>registerPb("alipay.client.getUnionResource",
                UnionResourceRequest.class, request -> offer);

        // the intent HotPatchUtils.trigDynamicRelease sends at start
        Intent start = new Intent(app, DynamicReleaseRequestService.class)
                .putExtra("dynamicrelease_when", StartTiming.WHEN_START.getValue());
        Robolectric.buildIntentService(DynamicReleaseRequestService.class, start).create().handleIntent();

        Intent[] result = new Intent[1];
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle(); // the processor service connects on the main thread
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if ("com.alipay.android.phone.mobilecommon.dynamicrelease.PROCESS_RESULT".equals(next.getAction())) {
                    result[0] = next; // the result goes back to the request service
                }
            }
            return result[0] != null;
        }));
        assertEquals("6", app.getSharedPreferences("DynamicRelease", 0).getString("andfix", null));
        Intent reported = result[0];
        assertEquals("HOTPATCH", reported.getStringExtra("dynamic_release_process_type"));
        assertEquals(DynamicReleaseProcessResult.SUCCESS, reported.getParcelableExtra("dynamic_release_process_result"));
        KillProcess.getInstance(app).cancelKillProcess();
    }

    @Test
    public void aStartOnANewAndroidVersionDropsTheHotpatches() throws Exception {
        LoggerFactory.getLogContext().setHotpatchVersion("5");
        app.getSharedPreferences("DynamicRelease", 0).edit().putInt("Build.VERSION.SDK_INT", 23).putString("andfix", "5").commit();

        // what the client's start does with the patch manager, on a device updated since
        AlipayAndfixManager.getInstance().init(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, false);
        assertEquals("0", LoggerFactory.getLogContext().getHotpatchVersion());
        assertNull(app.getSharedPreferences("DynamicRelease", 0).getString("andfix", null));
    }
}
