package com.alipay.mobile.healthcommon.accountsync;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class AccountSyncTest {

    @Test
    public void accountAndSyncServicesGiveTheSystemTheirBinders() throws Exception {
        ServiceFixture.framework();
        assertNotNull(Robolectric.buildService(AuthenticationService.class).create().get()
                .onBind(new Intent("android.accounts.AccountAuthenticator")));
        assertNotNull(Robolectric.buildService(SyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter")));
    }
}
