package com.alipay.mobile.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The check a page makes at start (nothing in the client calls it yet). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a plain page, without the app's boot
public class SafeDataTransferHelperTest {

    private static Activity pageWithNewClientSignedBy(String signature) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo newClient = new PackageInfo();
        newClient.packageName = SafeDataTransferHelper.NEW_CLIENT_PKG_NAME;
        newClient.signatures = new Signature[] {new Signature(signature)};
        shadowOf(page.getPackageManager()).installPackage(newClient);
        return page;
    }

    @Test
    public void theNewClientSignedAsExpectedPromptsToUninstallThisOne() {
        Activity page = pageWithNewClientSignedBy(SafeDataTransferHelper.NEW_CLIENT_SIGNATURE);
        SafeDataTransferHelper.checkAndUninstallOldClient(page);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + SafeDataTransferHelper.OLD_CLIENT_PKG_NAME, uninstall.getDataString());
    }

    @Test
    public void aClientOfThatNameSignedByAnyoneElseIsIgnored() {
        Activity page = pageWithNewClientSignedBy(SafeDataTransferHelper.OLD_CLIENT_SIGNATURE);
        SafeDataTransferHelper.checkAndUninstallOldClient(page);
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
