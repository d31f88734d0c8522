package com.alipay.mobile.nebulaappproxy.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alipay.mobile.appstoreapp.AppsFixture;
import com.alipay.mobile.nebula.appcenter.model.AppReq;
import com.alipay.mobile.nebula.appcenter.model.AppRes;
import com.alipay.mobile.nebulaappproxy.MetaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.RpcGatewayStandIn;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class WalletAppBizRpcImplTest {

    @Test
    public void appQueryListsTheServedAppsAndTheIdsToRemove() throws Exception {
        AppsFixture.framework(new MetaInfo());
        StandInServers.start().gateway.register("com.alipay.wapcenter.rpc.clientService.app", (type, body) ->
                ("{\"resultCode\":100,\"data\":[{\"app_id\":\"20000067\",\"version\":\"1.2\"},{\"name\":\"no id\"}],"
                        + "\"removeAppIdList\":[\"20000001\",3]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        AppRes res = new WalletAppBizRpcImpl().app(new AppReq());
        assertEquals(1, res.data.size());
        assertEquals("1.2", res.data.get(0).version);
        assertEquals(Arrays.asList("20000001"), res.removeAppIdList);

        StandInServers.start().gateway.register("com.alipay.wapcenter.rpc.clientService.app", (type, body) ->
                "{\"resultCode\":200}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals("result_code_not_100", new WalletAppBizRpcImpl().app(new AppReq()).rpcFailDes);
    }

    @Test
    public void aThrottledAppQueryReportsTheLimit() throws Exception {
        AppsFixture.framework(new MetaInfo());
        StandInServers.start().gateway.register("com.alipay.wapcenter.rpc.clientService.app", (type, body) -> {
            throw new RpcGatewayStandIn.GatewayError(1002, "too many requests", null);
        });
        assertEquals("limit", new WalletAppBizRpcImpl().app(new AppReq()).rpcFailDes);
    }
}
