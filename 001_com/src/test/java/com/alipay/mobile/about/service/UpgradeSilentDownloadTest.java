package com.alipay.mobile.about.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.alipay.mobile.about.MetaInfo;
import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.about.UpdateServices;
import com.alipay.mobile.framework.service.ext.about.UpgradeSyncInfo;
import com.alipay.mobilegw.biz.shared.processer.login.UserLoginResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class UpgradeSilentDownloadTest {

    @Test
    public void aSilentUpgradeIsDownloadedAfterLoginAndTheNextPromptOffersToInstallItWithoutDownloading() throws Exception {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        byte[] apk = "a client package".getBytes(StandardCharsets.UTF_8);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        host.start();
        StandInServers.start().config.put("UpdateItemData", "{\"scope\":\"all\"}"); // the dialog may show on any screen
        MicroApplicationContext framework = AccountFixture.framework(new MetaInfo());
        ConfigService config = framework.getExtServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> config.getConfig("UpdateItemData") != null));
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup();
        try {
            // the sync channel announces a version to be fetched silently on Wi-Fi
            UpgradeSyncInfo sync = new UpgradeSyncInfo();
            sync.resultStatus = 204;
            sync.downloadURL = "http://127.0.0.1:" + host.getAddress().getPort() + "/client.apk";
            sync.fullMd5 = md5;
            sync.upgradeVersion = "99.0.0";
            sync.silentType = 1;
            sync.isWifi = 1;
            UpdateServices updates = framework.findServiceByInterface(UpdateServices.class.getName());
            updates.update(sync);

            // a login without an upgrade of its own; the silent check runs 2 minutes later: run it now
            login(app, "0", md5);
            ScheduledThreadPoolExecutor scheduled = ((TaskScheduleService) framework
                    .findServiceByInterface(TaskScheduleService.class.getName())).acquireScheduledExecutor();
            for (Runnable task : scheduled.getQueue()) {
                if (((Delayed) task).getDelay(TimeUnit.SECONDS) > 60 && scheduled.remove(task)) {
                    task.run();
                }
            }
            File silentApk = new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath("99.0.0"));
            assertTrue(ServiceFixture.await(() -> silentApk.exists() && Arrays.equals(apk, Files.readAllBytes(silentApk.toPath()))));

            // the next login's upgrade prompt offers the downloaded package
            login(app, "1", md5);
            assertTrue(ServiceFixture.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return ShadowDialog.getLatestDialog() != null;
            }));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("A new version is ready to install",
                    ((TextView) dialog.findViewById(R.id.update_title_tv)).getText().toString());
            dialog.findViewById(R.id.update_confirm_tv).performClick();

            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(silentApk.getPath(), install.getData().getPath());
            assertNull(shadowOf(app).peekNextStartedService()); // nothing downloaded again
        } finally {
            host.stop(0);
        }
    }

    private static void login(Application app, String existNewVersion, String md5) {
        UserLoginResult login = new UserLoginResult();
        login.existNewVersion = existNewVersion;
        login.downloadURL = "http://127.0.0.1:1/client.apk";
        login.extResAttrs = new HashMap<String, String>();
        login.extResAttrs.put("upgradeVersion", "99.0.0");
        login.extResAttrs.put("fullMd5", md5);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(
                new Intent("com.alipay.mobile.about.UPDATE_CLIENT").putExtra("_updateInfo", login));
    }
}
