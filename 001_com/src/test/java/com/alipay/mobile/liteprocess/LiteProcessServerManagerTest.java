package com.alipay.mobile.liteprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.behavor.BehavorLogger;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.liteprocess.ipc.IpcMsgClient;
import com.alipay.mobile.liteprocess.ipc.IpcMsgServer;
import com.alipay.mobile.liteprocess.log.LiteBehavorLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main process serving the lite processes, both ends in this one process: the lite process's
 * logs replayed here, and an Activity started over a lite process's task handed to that process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the framework alone, without the app's boot
public class LiteProcessServerManagerTest {

    private MicroApplicationContext framework;

    @Before
    public void setUp() throws Exception {
        framework = ServiceFixture.framework();
        LiteProcessServerManager.registerAtServer();
        IpcMsgClient.setServer(IpcMsgServer.getMessenger());
    }

    @Test
    public void liteProcessBehaviorLogIsWrittenByTheMainProcess() throws Exception {
        final List<String> written = new CopyOnWriteArrayList<String>();
        LoggerFactory.setBehavorLogger((BehavorLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BehavorLogger.class}, (proxy, method, args) -> {
                    written.add(method.getName() + ":" + ((Behavor) args[args.length - 1]).getSeedID());
                    return null;
                }));
        Behavor behavor = new Behavor();
        behavor.setSeedID("a1.b2");
        new LiteBehavorLogger().click(behavor);
        assertTrue(ServiceFixture.await(() -> !written.isEmpty()));
        assertEquals("[click:a1.b2]", written.toString());
    }

    @Test
    public void activityOverALiteTaskIsStartedByTheLiteProcess() throws Exception {
        final List<Intent> handedOver = new CopyOnWriteArrayList<Intent>();
        Message register = Message.obtain(null, LiteProcessServerManager.REGISTER);
        register.getData().putString("activity", "com.example.LiteActivity1");
        register.replyTo = new Messenger(new Handler(LiteProcessServerManager.getLiteProcessLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handedOver.add((Intent) msg.getData().getParcelable("intent"));
            }
        });
        IpcMsgClient.send(LiteProcessServerManager.BIZ, register);

        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.baseActivity = new ComponentName(app, "com.example.LiteActivity1");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
        Intent page = new Intent().setClassName(app, "com.example.Page");
        // The registration reaches the server on its own thread.
        assertTrue(ServiceFixture.await(() -> {
            framework.startActivity(null, new Intent(page));
            return !handedOver.isEmpty();
        }));
        assertEquals("com.example.Page", handedOver.get(0).getComponent().getClassName());

        shadowOf(app).clearNextStartedActivities();
        front.baseActivity = new ComponentName(app, "com.example.Other");
        framework.startActivity(null, new Intent(page));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.Page", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
