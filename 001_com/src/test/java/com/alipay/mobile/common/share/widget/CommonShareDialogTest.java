package com.alipay.mobile.common.share.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.common.share.ShareException;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.share.CommonShareActionListener;
import com.alipay.mobile.framework.service.common.share.CommonShareService;
import com.alipay.mobile.framework.service.common.share.CommonShareServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonShareDialogTest {

    @Test
    public void theShareSheetListsTheBizChannelsAndSharesThePickedOne() throws Exception {
        Thread.currentThread().setName("main"); // as on Android: MainLooperMonitor knows the main thread by its name
        MicroApplicationContext framework = ServiceFixture.framework();
        CommonShareServiceImpl service = framework.findServiceByInterface(CommonShareService.class.getName());
        final List<String> results = new ArrayList<String>();
        service.shareActionListener = new CommonShareActionListener() {
            public void onComplete(int shareType) {
                results.add("complete:" + shareType);
            }

            public void onException(int shareType, ShareException e) {
                results.add("failed:" + shareType);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent();
        content.setUrl("https://shop.example/item/1");
        service.share(activity, activity.getWindow().getDecorView(), "share", content, "O2O_merchant", null);
        shadowOf(Looper.getMainLooper()).idle();

        CommonShareDialog dialog = (CommonShareDialog) ShadowDialog.getLatestDialog();
        // the merchant channels of the built-in config, in their order: the last one copies the link
        assertEquals(7, dialog.menuItems.size());
        assertEquals(32, dialog.menuItems.get(6).getType());
        dialog.gridView.performItemClick(dialog.gridView, 6, 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("[complete:32]", results.toString());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://shop.example/item/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }
}
