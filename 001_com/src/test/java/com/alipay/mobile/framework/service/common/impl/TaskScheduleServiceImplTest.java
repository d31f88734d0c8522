package com.alipay.mobile.framework.service.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.OrderedExecutor;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class TaskScheduleServiceImplTest {

    private TaskScheduleService service;

    @Before
    public void setUp() throws Exception {
        service = ServiceFixture.framework().findServiceByInterface(TaskScheduleService.class.getName());
    }

    @Test
    public void eachKindOfWorkRunsOnItsOwnThreads() throws Exception {
        final List<String> threads = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(4);
        for (TaskScheduleService.ScheduleType type : TaskScheduleService.ScheduleType.values()) {
            service.acquireExecutor(type).execute(() -> {
                threads.add(Thread.currentThread().getName().replaceAll("_\\d+$", ""));
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Collections.sort(threads);
        assertEquals("[IO, NORMAL, RPC, URGENT]", threads.toString());
    }

    @Test
    public void orderedTasksOfOneKeyRunOneAfterAnother() throws Exception {
        OrderedExecutor<String> ordered = service.acquireOrderedExecutor();
        final StringBuffer order = new StringBuffer();
        final CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            final int n = i;
            ordered.submit("publicplatform_MsgEventDispatch", () -> {
                try {
                    Thread.sleep(5 - n);
                } catch (InterruptedException ignored) {
                }
                order.append(n);
            });
        }
        ordered.submit("publicplatform_MsgEventDispatch", done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("01234", order.toString());
    }

    @Test
    public void removedTransactionNeverRunsAndOthersDo() throws Exception {
        final AtomicBoolean removedRan = new AtomicBoolean();
        final CountDownLatch kept = new CountDownLatch(1);
        service.schedule(() -> removedRan.set(true), "guide_tx", 200, TimeUnit.MILLISECONDS);
        service.schedule(kept::countDown, "subscribe_fetch_switch", 100, TimeUnit.MILLISECONDS);
        assertTrue(service.removeTransaction("guide_tx"));
        assertFalse(service.removeTransaction("guide_tx"));
        assertTrue(kept.await(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        assertFalse(removedRan.get());
    }

    @Test
    public void aTaskScheduledWithoutANameRuns() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        service.schedule(ran::countDown, null, 10, TimeUnit.MILLISECONDS);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
