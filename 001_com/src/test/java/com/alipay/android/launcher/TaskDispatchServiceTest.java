package com.alipay.android.launcher;

import static org.junit.Assert.assertEquals;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatchServiceTest {

    @Test
    public void anAppStartedFromTheTabsReachesTheRegisteredCallbacks() throws Exception {
        for (int i = 0; i < 250 && LauncherApplicationAgent.getInstance() == null; i++) {
            Thread.sleep(20); // the client makes its framework
        }
        TaskDispatchService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskDispatchService.class.getName());
        final List<String> events = new ArrayList<String>();
        TaskDispatchService.StartAppCallback callback = new TaskDispatchService.StartAppCallback() {
            @Override
            public void onBeforeStartApp(String appId) {
                events.add("before " + appId);
            }

            @Override
            public void onAfterStartApp(String appId) {
                events.add("after " + appId);
            }
        };
        service.registerStartAppCallback(callback);
        service.registerStartAppCallback(callback);

        new com.alipay.mobile.aspect.advice.StartAppAdviceInTab().onExecutionBefore(
                "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.doStartApp(String, String, Bundle)",
                null, new Object[] {"20000001", "20000056", null});

        assertEquals(1, events.size());
        assertEquals("before 20000056", events.get(0));

        service.unregisterStartAppCallback(callback);
        StartupPerformanceHelper.onStartApp("20000056");
        assertEquals(1, events.size());
    }
}
