package com.alipay.mobile.framework.service.ext.openplatform.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** An H5 app's downloaded package installed into the client's apps folder and announced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the framework alone, without the app's boot
public class H5AppTest {

    @Test
    public void downloadedPackageIsUnpackedAndAnnounced() throws Exception {
        ServiceFixture.framework();
        Application app = RuntimeEnvironment.getApplication();
        final List<String> installed = new ArrayList<String>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                installed.add(intent.getStringExtra("app_id"));
            }
        }, new IntentFilter("com.alipay.mobile.android.h5app.installstatus"));

        H5App h5App = new H5App();
        h5App.appInfo.setAppId("20000999");
        h5App.appInfo.setVersion("1.0");
        h5App.appInfo.setDownloadUrl("http://127.0.0.1/20000999.amr");
        assertFalse(h5App.isInstalled());

        File pkg = new File(app.getCacheDir(), "20000999_1.0" + h5App.getPostfix());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pkg));
        zip.putNextEntry(new ZipEntry("index.html"));
        zip.write("<html>app</html>".getBytes(StandardCharsets.UTF_8));
        zip.close();

        assertTrue(h5App.installApp(pkg.getAbsolutePath()));
        assertTrue(new File(h5App.getInstalledPath(), "index.html").exists());
        assertTrue(h5App.isInstalled());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[20000999]", installed.toString());
    }
}
