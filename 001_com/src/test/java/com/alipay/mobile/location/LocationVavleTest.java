package com.alipay.mobile.location;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class LocationVavleTest {

    @Test
    public void startWithoutAnyUserSwitchesLocationOff() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        LBSLocationManagerProxy.getInstance().setEnable(true);
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        assertTrue(ServiceFixture.await(() -> !LBSLocationManagerProxy.getInstance().isEnable()));
    }

    @Test
    public void startAfterAUserSignedInLeavesTheSwitch() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        ServiceFixture.servers().login.addAccount("2088000000000041", "loc@example.com", "secret", "Loc");
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("loc@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        LBSLocationManagerProxy.getInstance().setEnable(true);
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        Thread.sleep(500);
        assertTrue(LBSLocationManagerProxy.getInstance().isEnable());
    }

    @Test
    public void signInSwitchesLocationOn() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        LBSLocationManagerProxy.getInstance().setEnable(false);
        ServiceFixture.servers().login.addAccount("2088000000000042", "on@example.com", "secret", "On");
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("on@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceFixture.await(() -> LBSLocationManagerProxy.getInstance().isEnable()));
    }
}
