package com.alipay.mobile.common.rpc.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobileappcommon.biz.rpc.locale.LocaleSetService;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetReq;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.RpcGatewayStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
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
            calls.add(name + ".exception:" + exception.getMsg());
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
    public void interceptorsRunInOrderForEachPhaseOfAFacadeCall() throws Exception {
        // a facade call through the RpcService, whose common interceptor hands each phase on
        MicroApplicationContext framework = ServiceFixture.framework();
        TransportConfigureManager.getInstance().updateConfig(framework.getApplicationContext(),
                "{\"rpc_whitelist_interval\":\"0\"}", false);
        final boolean[] fail = new boolean[1];
        ServiceFixture.servers().gateway.register("alipay.client.localeSet", (type, body) -> {
            if (fail[0]) {
                throw new RpcGatewayStandIn.GatewayError(3000, "gateway down", null);
            }
            return "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
        });
        register();
        LocaleSetService facade = ((RpcService) framework.findServiceByInterface(RpcService.class.getName()))
                .getRpcProxy(LocaleSetService.class);
        facade.localeSet(new LocaleSetReq());
        assertEquals("[first.pre, second.pre, first.post, second.post]", calls.toString());
        calls.clear();
        fail[0] = true;
        try {
            facade.localeSet(new LocaleSetReq());
            fail();
        } catch (RpcException e) {
            assertEquals(3000, e.getCode());
        }
        assertEquals("[first.pre, second.pre, first.exception:gateway down, second.exception:gateway down]",
                calls.toString());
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
