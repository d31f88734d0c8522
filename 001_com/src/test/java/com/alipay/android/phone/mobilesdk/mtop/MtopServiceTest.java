package com.alipay.android.phone.mobilesdk.mtop;

import static org.junit.Assert.assertEquals;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;
import standin.StandInServers;

/**
 * The mtop service as the framework registers it: session registration, then an async request to
 * the mtop gateway (stand-in) whose answer comes back as the caller's class.
 */
@RunWith(RobolectricTestRunner.class)
public class MtopServiceTest {

    public static class EchoRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.test.echo";
        public String VERSION = "1.0";
        public String word = "hello";
    }

    public static class EchoResponse {
        public String echo;
    }

    @Test
    public void aRequestGoesOutAfterSessionRegistrationAndItsAnswerIsConverted() throws Exception {
        StandInServers.start().mtop.register("mtop.test.echo", params -> new JSONObject(Collections.singletonMap("echo", params.optString("word"))));
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        MtopService service = framework.findServiceByInterface(MtopService.class.getName());
        final CopyOnWriteArrayList<Object> results = new CopyOnWriteArrayList<Object>();
        service.registerSessionInfo(new RegisterSessionListener() {
            public void onRegisterSessionDone() {
                results.add("session");
            }

            public void onRegisterSessionFail() {
                results.add("no session"); // nobody is signed in
            }
        });
        service.asyncRequest(new EchoRequest(), EchoResponse.class, wrapper -> results.add(wrapper));
        ServiceFixture.await(() -> results.size() == 2);
        assertEquals("no session", results.get(0));
        MtopResponseWrapper<EchoResponse> wrapper = (MtopResponseWrapper<EchoResponse>) results.get(1);
        assertEquals(MtopResponseWrapper.Status.SUCCESS, wrapper.getResponseStatus());
        assertEquals("hello", wrapper.getOutputDO().echo);
    }
}
