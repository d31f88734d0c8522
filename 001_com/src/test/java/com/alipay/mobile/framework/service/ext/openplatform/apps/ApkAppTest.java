package com.alipay.mobile.framework.service.ext.openplatform.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.alipay.mobile.appstoreapp.manager.MetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.download.DownloadRequest;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;
import com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity;
import com.alipay.mobile.framework.service.ext.openplatform.persist.AppDao;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class ApkAppTest {

    @Test
    public void anApkIsHandedToTheSystemInstallerAndTheArrivingPackageCompletesTheInstall() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        AppEntity entity = new AppEntity();
        entity.setAppId("20001021");
        entity.setVersion("2.0");
        entity.setInstallerType("independantApp");
        entity.setPackageName("com.example.coupons");
        AppDao.getDao().saveOrUpdateAppEntity(entity);
        App app = ((AppManageService) framework.getExtServiceByInterface(AppManageService.class.getName())).getAppById("20001021");
        assertFalse(app.isInstalled());

        File apk = new File(DownloadRequest.getDefaultDownloadDir(), "20001021_2.0.apk");
        assertTrue(apk.createNewFile());
        assertTrue(app.installApp(apk.getPath()));
        Application context = RuntimeEnvironment.getApplication();
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.coupons";
        info.versionName = "2.0";
        shadowOf(context.getPackageManager()).installPackage(info);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.coupons")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
        assertTrue(app.isInstalled());
        assertFalse(app.isNeedUpgrade());
    }
}
