package com.alipay.mobile.chatsdk.broadcastrecv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.chatsdk.api.ChatSdkService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.publicplatform.relation.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class MsgLocalBroadcastReceiverTest {

    private static void recentListAction(String action) {
        // The friends tab's recent list sends these for its public-accounts entry.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(action).putExtra("itemType", "public").putExtra("itemId", "publicEntryId"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinningThePublicEntryIsKeptForTheUserUntilItIsDeleted() throws Exception {
        String user = "2088000000000124";
        MicroApplicationContext framework = ChatFixture.signedIn(user, "chat4@example.com");
        // Creating the service registers the receiver of the recent list's actions.
        framework.getExtServiceByInterface(ChatSdkService.class.getName());

        recentListAction("com.alipay.socialsdk.recentmarktop");
        assertTrue(StorageUtils.getPublicTopInfo(user));
        recentListAction("com.alipay.socialsdk.recentdelete");
        assertFalse(StorageUtils.getPublicTopInfo(user));
    }
}
