package com.alipay.mobile.common.rpc.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class RpcCommonInterceptorManagerTest {
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    private final RpcCommonInterceptorManager manager = RpcCommonInterceptorManager.getInstance();
    private RecordingInterceptor first;
    private RecordingInterceptor second;

    private class RecordingInterceptor implements RpcInterceptor {
        final String name;
        RpcException toThrow;

        RecordingInterceptor(String name) {
            this.name = name;
        }

        @Override
        public boolean preHandle(Object proxy, ThreadLocal<Object> retValue, byte[] reqData, Class<?> clazz, Method method,
                                 Object[] args, Annotation annotation, ThreadLocal<Map<String, Object>> extParams) {
            calls.add(name + ".pre");
            if (toThrow != null) {
                throw toThrow;
            }
            return true;
        }

        @Override
        public boolean postHandle(Object proxy, ThreadLocal<Object> retValue, byte[] reqData, Class<?> clazz, Method method,
                                  Object[] args, Annotation annotation) {
            calls.add(name + ".post");
            return true;
        }

        @Override
        public boolean exceptionHandle(Object proxy, ThreadLocal<Object> retValue, byte[] reqData, Class<?> clazz,
                                       Method method, Object[] args, RpcException exception, Annotation annotation) {
            calls.add(name + ".exception:" + exception.getMessage());
            return true;
        }
    }

    @After
    public void tearDown() {
        manager.removeInterceptor(first);
        manager.removeInterceptor(second);
    }

    private void register() {
        first = new RecordingInterceptor("first");
        second = new RecordingInterceptor("second");
        manager.addInterceptor(first);
        manager.addInterceptor(second);
    }

    @Test
    public void interceptorsRunInOrderForEachPhaseOfACall() throws Exception {
        register();
        Method method = Object.class.getMethod("toString");
        manager.preHandle(null, new ThreadLocal<Object>(), new byte[0], Object.class, method, null, null,
                new ThreadLocal<Map<String, Object>>());
        manager.postHandle(null, new ThreadLocal<Object>(), new byte[0], Object.class, method, null, null);
        manager.exceptionHandle(null, new ThreadLocal<Object>(), new byte[0], Object.class, method, null,
                new RpcException("gateway down"), null);
        assertEquals("[first.pre, second.pre, first.post, second.post, "
                + "first.exception:gateway down, second.exception:gateway down]", calls.toString());
    }

    @Test
    public void anRpcExceptionFromAnInterceptorStopsTheRestAndReachesTheCaller() throws Exception {
        register();
        first.toThrow = new RpcException(1002, "login required");
        try {
            manager.preHandle(null, new ThreadLocal<Object>(), new byte[0], Object.class,
                    Object.class.getMethod("toString"), null, null, new ThreadLocal<Map<String, Object>>());
            fail("the interceptor's RpcException must reach the caller");
        } catch (RpcException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("login required"));
        }
        assertEquals("[first.pre]", calls.toString());
    }
}
