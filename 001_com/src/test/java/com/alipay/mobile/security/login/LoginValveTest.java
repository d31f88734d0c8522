package com.alipay.mobile.security.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.securitycommon.aliauth.AliAuthService;
import com.alipay.mobile.securitycommon.aliauth.IAliAuthProvider;
import com.alipay.mobileapp.biz.rpc.taobao.login.vo.BindTaobaoRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class LoginValveTest {

    @Test
    public void startedClientTellsTheLinkedSignInWhoIsLoggedIn() throws Exception {
        MicroApplicationContext framework = AccountFixture.framework();
        StandInServers.start().login.addAccount("2088000000000071", "cat@example.com", "secret", "Cat");
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        assertTrue(ServiceFixture.await(() -> AliAuthService.getService().getAuthProvider() != null));
        IAliAuthProvider provider = AliAuthService.getService().getAuthProvider();
        assertEquals("", provider.getUserId());
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("cat@example.com", "secret");
        assertEquals("2088000000000071", provider.getUserId());
        assertEquals("cat@example.com", provider.getLoginId());
    }

    @Test
    public void bindAnswersGoToTheirStep() throws Exception {
        AccountFixture.framework();
        TaobaoBindResolver resolver = new TaobaoBindResolver();
        Bundle h5 = new Bundle();
        h5.putString("resultCode", "4004");
        assertSame(h5, resolver.bindTaobao(h5));

        BindTaobaoRes res = new BindTaobaoRes();
        res.resultCode = "1003";
        res.taobaoId = "tb-1";
        Bundle active = new Bundle();
        active.putSerializable("BindTaobaoRes", res);
        Bundle result = resolver.bindTaobao(active);
        assertEquals("1003", result.getString("resultCode"));
        assertEquals("tb-1", result.getString("taobaoId"));

        res.resultCode = "9999";
        assertTrue(resolver.bindTaobao(active).isEmpty());
    }
}
