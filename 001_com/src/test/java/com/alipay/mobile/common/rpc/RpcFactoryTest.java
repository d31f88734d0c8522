package com.alipay.mobile.common.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alipay.mobile.common.transport.Transport;
import com.alipay.mobile.common.transport.http.HttpManager;
import com.alipay.mobileappcommon.biz.rpc.locale.LocaleSetService;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetReq;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetResp;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.RpcGatewayStandIn;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class RpcFactoryTest {

    private RpcGatewayStandIn gateway;
    private RpcFactory factory;

    @Before
    public void setUp() throws Exception {
        gateway = StandInServers.start().gateway;
        final HttpManager http = new HttpManager(RuntimeEnvironment.getApplication());
        factory = new RpcFactory(new RpcDefaultConfig() {
            public String getUrl() {
                return System.getProperty("mobilegw.url");
            }

            public Transport getTransport() {
                return http::execute;
            }

            public String getAppKey() {
                return "test";
            }
        });
    }

    @Test
    public void facadeCallGoesToTheGatewayAndComesBackAsTheResultType() {
        gateway.register("alipay.client.localeSet", (type, body) -> {
            String locale = JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                    .getAsJsonArray().get(0).getAsJsonObject().get("locale").getAsString();
            return ("{\"success\":true,\"locale\":\"" + locale + "\"}").getBytes(StandardCharsets.UTF_8);
        });
        LocaleSetReq req = new LocaleSetReq();
        req.locale = "en";
        LocaleSetResp resp = factory.getRpcProxy(LocaleSetService.class).localeSet(req);
        assertTrue(resp.success);
        assertEquals("en", resp.locale);
    }

    @Test
    public void gatewayErrorReachesTheCallerUnlessAnInterceptorHandlesIt() {
        gateway.register("alipay.client.localeSet", (type, body) -> {
            throw new RpcGatewayStandIn.GatewayError(1002, "too many", "{\"tag\":\"overflow\",\"waittime\":1}");
        });
        LocaleSetService proxy = factory.getRpcProxy(LocaleSetService.class);
        try {
            proxy.localeSet(new LocaleSetReq());
            fail();
        } catch (RpcException e) {
            assertEquals(1002, e.getCode());
            assertEquals("too many", e.getMsg());
            assertEquals("{\"tag\":\"overflow\",\"waittime\":1}", e.getControl());
            assertEquals("alipay.client.localeSet", e.getOperationType());
        }

        final LocaleSetResp fallback = new LocaleSetResp();
        factory.addRpcInterceptor(OperationType.class, new Recorder() {
            public boolean exceptionHandle(Object p, ThreadLocal<Object> ret, byte[] d, Class<?> c, Method m, Object[] a,
                                           RpcException e, Annotation an) {
                ret.set(fallback);
                return false;
            }
        });
        assertSame(fallback, proxy.localeSet(new LocaleSetReq()));
    }

    @Test
    public void interceptorRunsAroundTheCallAndCanStopIt() {
        gateway.register("alipay.client.localeSet", (type, body) -> "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
        Recorder recorder = new Recorder();
        factory.addRpcInterceptor(OperationType.class, recorder);
        factory.getBgRpcProxy(LocaleSetService.class).localeSet(new LocaleSetReq());
        assertEquals("pre post ", recorder.calls.toString());

        recorder.allow = false;
        LocaleSetResp resp = factory.getRpcProxy(LocaleSetService.class).localeSet(new LocaleSetReq());
        assertEquals(null, resp);
        assertEquals("pre post pre ", recorder.calls.toString());
    }

    @Test
    public void unservedOperationAndUnreachableGatewayAreRpcErrors() {
        try {
            factory.getRpcProxy(Unserved.class).call();
            fail();
        } catch (RpcException e) {
            assertEquals(RpcGatewayStandIn.NOT_SERVED, e.getCode());
            assertEquals(RpcException.ERROR_SOURCE_SERVER, e.getErrorSource());
        }
        LocaleSetService proxy = factory.getRpcProxy(LocaleSetService.class);
        factory.getRpcInvokeContext(proxy).setGwUrl("http://127.0.0.1:1/mgw.htm");
        try {
            proxy.localeSet(new LocaleSetReq());
            fail();
        } catch (RpcException e) {
            assertFalse(e.getCode() == RpcInvoker.RESULT_OK);
            assertEquals(RpcException.ERROR_SOURCE_CLIENT, e.getErrorSource());
        }
    }

    public interface Unserved {
        @OperationType("alipay.test.unserved")
        String call();
    }

    static class Recorder implements RpcInterceptor {
        final StringBuilder calls = new StringBuilder();
        boolean allow = true;

        public boolean preHandle(Object p, ThreadLocal<Object> ret, byte[] d, Class<?> c, Method m, Object[] a,
                                 Annotation an, ThreadLocal<Map<String, Object>> ext) {
            calls.append("pre ");
            return allow;
        }

        public boolean postHandle(Object p, ThreadLocal<Object> ret, byte[] d, Class<?> c, Method m, Object[] a, Annotation an) {
            calls.append("post ");
            return true;
        }

        public boolean exceptionHandle(Object p, ThreadLocal<Object> ret, byte[] d, Class<?> c, Method m, Object[] a,
                                       RpcException e, Annotation an) {
            calls.append("exception ");
            return true;
        }
    }
}
