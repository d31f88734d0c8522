package com.alipay.mobile.base.rpc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.alipay.mobile.common.transport.sys.telephone.NetTelephonyManagerFactory;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The network layer's cell location, as the H5 config valve installs the client's adapter: hidden until some user signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class AlipayNetTelephonyManagerAdapterTest {

    @Test
    public void cellLocationIsHiddenUntilAUserHasSignedIn() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework();
        Application app = RuntimeEnvironment.getApplication();
        TransportEnvUtil.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4100, 2201);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
        NetTelephonyManagerFactory.setNetTelephonyManager(new AlipayNetTelephonyManagerAdapter());

        assertNull(NetTelephonyManagerFactory.getNetTelephonyManager().getCellLocation());

        ServiceFixture.servers().login.addAccount("2088000000000011", "cell@example.com", "secret", "Cell");
        assertTrue(framework.<AuthServiceImpl>getExtServiceByInterface(AuthService.class.getName()).login("cell@example.com", "secret"));
        assertEquals(2201, ((GsmCellLocation) NetTelephonyManagerFactory.getNetTelephonyManager().getCellLocation()).getCid());
    }
}
