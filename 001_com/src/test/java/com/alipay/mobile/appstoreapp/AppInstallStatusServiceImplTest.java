package com.alipay.mobile.appstoreapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.appstoreapp.manager.MetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.openplatform.AppInstallStatusService;
import com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity;
import com.alipay.mobile.framework.service.ext.openplatform.persist.AppDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class AppInstallStatusServiceImplTest {

    @Test
    public void installStatusComesFromTheAppCentresRecords() throws Exception {
        MicroApplicationContext framework = AppsFixture.framework(new MetaInfo());
        AppEntity entity = new AppEntity();
        entity.setAppId("20001031");
        entity.setInstallerType("H5App");
        entity.setDisplay(true);
        AppDao.getDao().saveOrUpdateAppEntity(entity);
        AppInstallStatusService status = framework.getExtServiceByInterface(AppInstallStatusService.class.getName());
        assertTrue(status.isAppAvailableById("20001031"));
        assertTrue(status.isAppInstalledById("20001031"));
        assertFalse(status.isAppAvailableById("20009998"));
        assertFalse(status.isAppInstalledById("20009998"));
    }
}
