package com.alipay.mobile.security.authcenter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.security.DexInfoService;
import com.alipay.mobile.framework.service.ext.security.RSAService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class DexInfoServiceImplTest {

    /** The RSA service of the login server: its clock is 5 s ahead. */
    public static class FixedRsaService extends RSAService {
        public String getRsaKey() {
            return null;
        }

        public String getRsaTS() {
            return null;
        }

        public long getSafeRSATS() {
            return 5000L;
        }

        protected void onCreate(Bundle b) {
        }

        protected void onDestroy(Bundle b) {
        }
    }

    private DexInfoService service(boolean withRsa) throws Exception {
        BaseMetaInfo rsa = new BaseMetaInfo();
        if (withRsa) {
            ServiceDescription d = new ServiceDescription();
            d.setInterfaceClass(RSAService.class.getName());
            d.setClassName(FixedRsaService.class.getName());
            d.setLazy(true);
            rsa.addService(d);
        }
        MicroApplicationContext framework = AccountFixture.framework(rsa);
        return framework.getExtServiceByInterface(DexInfoService.class.getName());
    }

    @Test
    public void dexHashCoversTheTimeTheLoginSends() throws Exception {
        DexInfoService service = service(false);
        String hash = service.getDexHash("1700000000000", "alipaysalt");
        assertEquals(40, hash.length());
        assertNotEquals(hash, service.getDexHash("1700000000001", "alipaysalt"));
    }

    @Test
    public void blackBoxTimeStampIsTheClockTailPlusTheServerOffset() throws Exception {
        long before = Long.parseLong(String.valueOf(System.currentTimeMillis()).substring(3)) + 5000L;
        DexInfoService.TaobaoBlackBoxInfo info = service(true).getTaobaoBlackBoxInfo();
        long secTS = Long.parseLong(info.secTS);
        assertTrue(secTS >= before && secTS < before + 10000L);
        assertEquals(40, info.clientDigest.length());
    }
}
