package com.alipay.mobile.quinox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bundle API the host gives the client: bundles of bundles.cfg with their packages, class loaders and resources. */
@RunWith(RobolectricTestRunner.class)
public class BundleContextTest {

    @Test
    public void bundlesOfTheConfigAnswerWithTheirPackagesLoadersAndResources() throws Exception {
        ServiceFixture.bootedApp();
        BundleContext bundles = LauncherApplication.getInstance().getBundleContext();
        assertTrue(bundles.getAllBundleNames().contains("android-phone-businesscommon-healthcommon"));
        assertTrue(bundles.findPackagesByBundleName("android-phone-mobilesdk-quinox").contains("com.alipay.mobile.quinox"));
        assertNotNull(bundles.findClassLoaderByBundleName("android-phone-businesscommon-commonbiz"));
        Resources res = bundles.getResourcesByBundle("android-phone-businesscommon-commonbiz");
        assertEquals(LauncherApplication.getInstance().getString(com.alipay.mobile.base.commonbiz.R.string.exception_confirm),
                res.getString(com.alipay.mobile.base.commonbiz.R.string.exception_confirm));
        assertNull(bundles.getResourcesByBundle("no-such-bundle"));
    }
}
