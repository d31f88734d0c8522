package com.alipay.mobile.security.nickname.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.framework.service.ext.security.NicknameCallBack;
import com.alipay.mobile.framework.service.ext.security.NicknameService;
import com.alipay.mobile.framework.service.ext.security.bean.NicknameResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.RpcGatewayStandIn;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class NicknameServiceImplTest {

    private final List<NicknameResultBean> results = new ArrayList<NicknameResultBean>();
    private final NicknameCallBack callBack = new NicknameCallBack() {
        public void onResult(NicknameResultBean result) {
            results.add(result);
        }
    };

    private NicknameService service() throws Exception {
        return AccountFixture.framework().getExtServiceByInterface(NicknameService.class.getName());
    }

    private NicknameResultBean awaitResult() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void queriedNicknameReachesTheCallerOnTheMainThread() throws Exception {
        StandInServers.start().gateway.register("alipay.mobilesecurity.nickname.query",
                (type, body) -> "{\"success\":true,\"nickname\":\"Ann\"}".getBytes(StandardCharsets.UTF_8));
        service().getNickname(callBack);
        NicknameResultBean result = awaitResult();
        assertEquals("Ann", result.getNickname());
        assertEquals("true", result.getIsOpen());
    }

    @Test
    public void preCheckNetworkErrorIsReportedWithItsCode() throws Exception {
        StandInServers.start().gateway.register("alipay.mobilesecurity.nickname.preCheck", (type, body) -> {
            throw new RpcGatewayStandIn.GatewayError(3000, "system busy", null);
        });
        service().getNicknameWithPreCheck(callBack);
        NicknameResultBean result = awaitResult();
        assertEquals("false", result.getIsOpen());
        assertEquals("3000", result.getResultCode());
    }

    @Test
    public void queryNetworkErrorStillAnswersTheCaller() throws Exception {
        StandInServers.start().gateway.register("alipay.mobilesecurity.nickname.query", (type, body) -> {
            throw new RpcGatewayStandIn.GatewayError(3000, "system busy", null);
        });
        service().getNickname(callBack);
        assertEquals(null, awaitResult().getNickname());
    }

    @Test
    public void noNicknameSetMeansNotOpen() throws Exception {
        StandInServers.start().gateway.register("alipay.mobilesecurity.nickname.query",
                (type, body) -> "{\"success\":true,\"nickname\":\"\"}".getBytes(StandardCharsets.UTF_8));
        service().getNickname(callBack);
        assertEquals("false", awaitResult().getIsOpen());
    }
}
