package com.alipay.mobile.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.app.AppLoadException;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.CommonService;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A part's MetaInfo as the framework registers it: receivers on their codes, valves on their pipelines, apps and services. */
@RunWith(RobolectricTestRunner.class)
public class MicroApplicationContextImplTest {

    static final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    static CountDownLatch valveRan;
    static int serviceCreated;

    public static class TestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent.getAction());
        }
    }

    public static class TestValve implements Runnable {
        @Override
        public void run() {
            valveRan.countDown();
        }
    }

    public static class TestService extends CommonService {
        @Override
        protected void onCreate(Bundle params) {
            serviceCreated++;
        }

        @Override
        protected void onDestroy(Bundle params) {
        }
    }

    public static class TestApp extends MicroApplication {
        int created;
        int restarted;

        @Override protected void onCreate(Bundle params) { created++; }
        @Override protected void onStart() { }
        @Override protected void onRestart(Bundle params) { restarted++; }
        @Override protected void onStop() { }
        @Override protected void onDestroy(Bundle params) { }
    }

    /** A part's MetaInfo, written the way the parts write theirs. */
    public static class TestMetaInfo extends BaseMetaInfo {
        public TestMetaInfo() {
            BroadcastReceiverDescription receiver = new BroadcastReceiverDescription();
            receiver.setMsgCode(new String[]{"test.framework.MSG_A", "test.framework.MSG_B"});
            receiver.setClassName(TestReceiver.class.getName());
            addBroadcastReceiver(receiver);

            ValveDescription valve = new ValveDescription();
            valve.setClassName(TestValve.class.getName());
            valve.setThreadName("TestValve");
            valve.setPipelineName("test.framework.PIPELINE");
            addValve(valve);

            ServiceDescription service = new ServiceDescription();
            service.setClassName(TestService.class.getName());
            service.setInterfaceClass("test.framework.TestService");
            addService(service);

            ApplicationDescription app = new ApplicationDescription();
            app.setAppId("99990001").setName("test").setClassName(TestApp.class.getName());
            addApplication(app);
        }
    }

    private MicroApplicationContextImpl context;

    private static boolean sAdded;

    @Before
    public void setUp() {
        received.clear();
        serviceCreated = 0;
        Application app = RuntimeEnvironment.getApplication();
        DescriptionManager manager = DescriptionManager.createInstance(app);
        if (!sAdded) {
            manager.add(new TestMetaInfo(), getClass().getClassLoader());
            sAdded = true;
        }
        context = new MicroApplicationContextImpl(app);
        context.loadDescriptions(manager);
    }

    @Test
    public void receiverGetsTheMessagesOfItsCodesOnly() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        lbm.sendBroadcast(new Intent("test.framework.MSG_B"));
        lbm.sendBroadcast(new Intent("test.framework.OTHER"));
        lbm.sendBroadcast(new Intent("test.framework.MSG_A"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.contains("test.framework.MSG_A"));
        assertTrue(received.contains("test.framework.MSG_B"));
        assertTrue(!received.contains("test.framework.OTHER"));
    }

    @Test
    public void valveRunsWhenItsPipelineStartsAndOnlyOnce() throws Exception {
        valveRan = new CountDownLatch(2);
        context.getPipelineByName("test.framework.OTHER_PIPELINE").start();
        context.getPipelineByName("test.framework.PIPELINE").start();
        context.getPipelineByName("test.framework.PIPELINE").start();
        // the valve runs on the pipeline's own thread
        assertTrue(ServiceFixture.await(() -> valveRan.getCount() < 2));
        assertTrue(!valveRan.await(500, TimeUnit.MILLISECONDS));
        assertEquals(1, valveRan.getCount());
        final CountDownLatch task = new CountDownLatch(1);
        context.getPipelineByName("test.framework.PIPELINE").addTask(new Runnable() {
            @Override
            public void run() {
                task.countDown();
            }
        }, "late");
        assertTrue("a task added after the start runs at once", task.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void serviceIsCreatedOnItsFirstLookupOnce() {
        assertEquals(0, serviceCreated);
        Object first = context.findServiceByInterface("test.framework.TestService");
        assertSame(first, context.findServiceByInterface("test.framework.TestService"));
        assertEquals(1, serviceCreated);
        assertNull(context.findServiceByInterface("test.framework.NotRegistered"));
    }

    @Test
    public void startAppCreatesTheAppOnceThenRestartsIt() {
        context.startApp(null, "99990001", null);
        TestApp app = (TestApp) context.findTopRunningApp();
        context.startApp("20000001", "99990001", new Bundle());
        assertSame(app, context.findAppById("99990001"));
        assertEquals(1, app.created);
        assertEquals(1, app.restarted);
    }

    @Test
    public void startAppOfAnUnknownIdFailsAndStartsNothing() {
        try {
            context.startApp(null, "12345678", null);
            fail("an unknown app id must not start");
        } catch (AppLoadException expected) {
            assertTrue(expected.getMessage().contains("12345678"));
        }
        assertNull(context.findTopRunningApp());
    }
}
