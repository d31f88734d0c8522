package com.alipay.mobile.appstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.mobile.appstoreapp.manager.MetaInfo;
import com.alipay.mobile.appstoreapp.ui.AppDetailActivity;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.download.ExternalDownloadManager;
import com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity;
import com.alipay.mobile.framework.service.ext.openplatform.persist.AppDao;
import com.alipay.mobile.openplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class AppDetailActivityTest {

    private static AppDetailActivity open(String appId, String name, String downloadUrl) {
        AppEntity entity = new AppEntity();
        entity.setAppId(appId);
        entity.setName(name);
        entity.setVersion("1.0.0");
        entity.setInstallerType("H5App");
        entity.setDownloadUrl(downloadUrl);
        AppDao.getDao().saveOrUpdateAppEntity(entity);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("appId", appId);
        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anAppNotInstalledIsDownloadedFromItsButton() throws Exception {
        MicroApplicationContext framework = AppsFixture.framework(new MetaInfo());
        AppDetailActivity activity = open("20001011", "Coupons", "http://127.0.0.1:9/coupons.amr");
        assertEquals("Coupons", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        Button button = (Button) activity.findViewById(R.id.appdetail_button);
        assertEquals(activity.getString(R.string.download_install_app), button.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.installing), button.getText().toString());
        assertFalse(button.isEnabled());
        ExternalDownloadManager downloads = framework.getExtServiceByInterface(ExternalDownloadManager.class.getName());
        assertTrue(ServiceFixture.await(() -> downloads.isDownloading("http://127.0.0.1:9/coupons.amr")));
    }

    @Test
    public void anInstalledAppIsOpenedFromItsButton() throws Exception {
        BaseMetaInfo apps = new BaseMetaInfo();
        apps.addApplication(new ApplicationDescription().setAppId("20001012").setClassName(InsertAppActivityTest.RecordingApp.class.getName()));
        MicroApplicationContext framework = AppsFixture.framework(new MetaInfo(), apps);
        // An H5 app without a package to download counts as installed.
        AppDetailActivity activity = open("20001012", "Bills", null);
        Button button = (Button) activity.findViewById(R.id.appdetail_button);
        assertEquals(activity.getString(R.string.app_detail_open), button.getText().toString());

        button.performClick();
        assertTrue(framework.findAppById("20001012") instanceof InsertAppActivityTest.RecordingApp);
    }
}
