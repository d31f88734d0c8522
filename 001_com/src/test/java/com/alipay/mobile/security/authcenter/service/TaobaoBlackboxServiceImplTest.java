package com.alipay.mobile.security.authcenter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.ContextWrapper;

import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.framework.service.ext.security.TaobaoBlackboxService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class TaobaoBlackboxServiceImplTest {

    @Test
    public void whatIsEncryptedComesBackOnDecrypt() throws Exception {
        TaobaoBlackboxServiceImpl service = (TaobaoBlackboxServiceImpl) AccountFixture.framework().getExtServiceByInterface(TaobaoBlackboxService.class.getName());
        ContextWrapper context = new ContextWrapper(RuntimeEnvironment.getApplication());
        String sealed = service.encrypt(context, "card 6222");
        assertNotEquals("card 6222", sealed);
        assertEquals("card 6222", service.decrypt(context, sealed));
        String keyed = service.encrypt(context, "card 6222", "key-1");
        assertEquals("card 6222", service.decrypt(context, keyed, "key-1"));
    }
}
