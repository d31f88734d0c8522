package com.alipay.mobile.about.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.about.MetaInfo;
import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.appstoreapp.download.ExternalDownloadIntentService;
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
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class UpdateBroadcastReceiverTest {

    @Test
    public void anOptionalUpgradeFromTheLoginAnswerDownloadsThePackageRetriesABrokenOneAndOpensTheInstallerOnceItsMd5Matches()
            throws Exception {
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
        byte[] apk = "a client package".getBytes(StandardCharsets.UTF_8);
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger requests = new AtomicInteger();
        host.createContext("/", exchange -> { // the first download comes broken
            byte[] body = requests.getAndIncrement() == 0 ? "a broken package".getBytes(StandardCharsets.UTF_8) : apk;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        host.start();
        StandInServers servers = StandInServers.start();
        servers.config.put("UpdateItemData", "{\"scope\":\"all\"}"); // the dialog may show on any screen
        servers.config.put("UPDATE_CHECK_MD5", "YES");
        MicroApplicationContext framework = AccountFixture.framework(new MetaInfo(),
                new com.alipay.mobile.appstoreapp.manager.MetaInfo());
        ConfigService config = framework.getExtServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(ServiceFixture.await(() -> config.getConfig("UPDATE_CHECK_MD5") != null));
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup();

        UserLoginResult login = new UserLoginResult();
        login.existNewVersion = "1"; // optional
        login.downloadURL = "http://127.0.0.1:" + host.getAddress().getPort() + "/client.apk";
        login.memo = "1. faster start";
        login.extResAttrs = new HashMap<String, String>();
        login.extResAttrs.put("upgradeVersion", "10.1.0");
        login.extResAttrs.put("fullMd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(
                new Intent("com.alipay.mobile.about.UPDATE_CLIENT").putExtra("_updateInfo", login));
        try {
            assertTrue(ServiceFixture.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return ShadowDialog.getLatestDialog() != null;
            }));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("1. faster start", ((TextView) dialog.findViewById(R.id.update_msg_tv)).getText().toString());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_cancel_tv).getVisibility());

            dialog.findViewById(R.id.update_confirm_tv).performClick();
            download(app);

            // its md5 differs: the package is dropped and the retry dialog offers to download it again
            assertTrue(ServiceFixture.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return ShadowDialog.getLatestDialog() != dialog;
            }));
            Dialog retry = ShadowDialog.getLatestDialog();
            assertEquals("Download failed", ((TextView) retry.findViewById(R.id.retry_dialog_title_tv)).getText().toString());
            assertTrue(ServiceFixture.await(() -> !new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath("10.1.0")).exists()));
            retry.findViewById(R.id.retry_dialog_confirm_btn_tv).performClick();
            download(app);

            assertTrue(ServiceFixture.await(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(app).peekNextStartedActivity() != null;
            }));
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
        } finally {
            host.stop(0);
        }
    }

    private static void download(Application app) throws Exception {
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(app).peekNextStartedService() != null;
        }));
        Robolectric.buildIntentService(ExternalDownloadIntentService.class, shadowOf(app).getNextStartedService())
                .handleIntent();
    }
}
