package mtopsdk.mtop.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import mtopsdk.mtop.common.MtopFinishListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.MtopGatewayStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the mtop client alone, without the app's boot
public class MtopTransformImplTest {

    public static class LookupRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.test.lookup";
        public String VERSION = "1.0";
        public String pkg = "a.b";
    }

    @Test
    public void callReachesTheGatewayAndAFlowLimitLocksTheApi() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        MtopGatewayStandIn gateway = new MtopGatewayStandIn();
        gateway.register("mtop.test.lookup", params -> {
            if (calls.incrementAndGet() > 1) {
                throw new MtopGatewayStandIn.Refusal("FAIL_SYS_FLOWLIMIT", "busy");
            }
            try {
                return new JSONObject().put("pkg", params.getString("pkg"));
            } catch (org.json.JSONException e) {
                throw new MtopGatewayStandIn.Refusal("FAIL_SYS_PARAM_ERROR", e.getMessage());
            }
        });
        gateway.start(0);
        try {
            Mtop mtop = Mtop.instance(RuntimeEnvironment.getApplication());
            MtopResponse ok = mtop.build(new LookupRequest(), "ttid").syncRequest();
            assertTrue(ok.isApiSuccess());
            assertEquals("a.b", ok.getDataJsonObject().getString("pkg"));
            assertEquals("FAIL_SYS_FLOWLIMIT", mtop.build(new LookupRequest(), "ttid").syncRequest().getRetCode());
            // while the API is locked the gateway is not asked again
            assertEquals("ANDROID_SYS_API_FLOW_LIMIT_LOCKED", mtop.build(new LookupRequest(), "ttid").syncRequest().getRetCode());
            assertEquals(2, calls.get());
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void asyncCallTellsItsListenerTheAnswer() throws Exception {
        MtopGatewayStandIn gateway = new MtopGatewayStandIn();
        gateway.register("mtop.test.lookup", params -> new JSONObject());
        gateway.start(0);
        try {
            AtomicReference<MtopResponse> answer = new AtomicReference<>();
            MtopFinishListener listener = answer::set;
            Mtop.instance(RuntimeEnvironment.getApplication()).build(new LookupRequest(), "ttid").addListener(listener).asyncRequest();
            long end = System.currentTimeMillis() + 10000;
            while (answer.get() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(answer.get().isApiSuccess());
        } finally {
            gateway.stop();
        }
    }
}
