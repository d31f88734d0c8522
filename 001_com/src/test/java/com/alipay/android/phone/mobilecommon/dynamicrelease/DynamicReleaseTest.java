package com.alipay.android.phone.mobilecommon.dynamicrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class DynamicReleaseTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HotPatchUtils.sDelay = null;
    }

    @After
    public void tearDown() {
        HotPatchUtils.sDelay = null;
    }

    private Intent awaitStartedService(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return intent;
    }

    @Test
    public void launchTriggerStartsTheRequestServiceWithItsTiming() throws Exception {
        HotPatchUtils.trigDynamicRelease(app, true, true, StartTiming.WHEN_START);
        Intent intent = awaitStartedService(5000);
        assertNotNull(intent);
        assertEquals("com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestService",
                intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("hotpatch_isforce", false));
        assertEquals(StartTiming.WHEN_START.getValue(), intent.getIntExtra("dynamicrelease_when", -1));
    }

    @Test
    public void aServerRateLimitDropsTriggersUntilItRunsOut() throws Exception {
        HotPatchUtils.sDelay = new DelayRecord(60);
        HotPatchUtils.trigDynamicRelease(app, false, false, StartTiming.WHEN_BACKGROUND);
        assertNull(awaitStartedService(500));
    }

    @Test
    public void aConfigChangeSyncsTheCheckIntervalAndTheHotpatchRule() throws Exception {
        ServiceFixture.framework(new MetaInfo());
        // what the config server delivered
        app.getSharedPreferences("config_service", 0).edit().putString("dynamic_release_duration", "5000")
                .putString("hotpatch_isforce", "false").commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.alipay.mobile.client.CONFIG_CHANGE"));
        SharedPreferences tools = app.getSharedPreferences("DynamicReleaseTools", 0);
        SharedPreferences release = app.getSharedPreferences("DynamicRelease", 0);
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return tools.getLong("dynamic_release_duration", -1) == 5000L && !release.getBoolean("hotpatch_isforce", true);
        }));
    }

    @Test
    public void appliedVersionsCanBeRolledBackButNotAppliedAgain() {
        DynamicReleaseDatabaseHelper db = DynamicReleaseDatabaseHelper.getInstance(app);
        DynamicResourceItem item = new DynamicResourceItem();
        item.resId = "android-phone-wallet-home";
        item.resVersion = "1.0.1";
        item.resStatus = 1;
        item.fileMD5 = "md5";
        item.fileUrl = "http://127.0.0.1/home.jar";
        db.insertDynamicResourceItem("BUNDLE", "2", Collections.singletonList(item));
        assertTrue(db.checkApplyOperationLegal("BUNDLE", item.resId, "1.0.1"));
        assertFalse(db.checkRollbackOperationLegal("BUNDLE", item.resId, "1.0.1"));

        List<DynamicReleaseEntity> applied = Collections.singletonList(new DynamicReleaseEntity("2", item));
        db.updateDynamicResourceItemProcessed("BUNDLE", "2", null, applied, new HashSet<String>());
        assertFalse(db.checkApplyOperationLegal("BUNDLE", item.resId, "1.0.1"));
        assertTrue(db.checkRollbackOperationLegal("BUNDLE", item.resId, "1.0.1"));
        assertTrue(db.checkApplyOperationLegal("BUNDLE", item.resId, "1.0.2"));
        assertFalse(db.checkRollbackOperationLegal("BUNDLE", item.resId, "1.0.2"));
    }
}
