package com.alipay.android.phone.businesscommon.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.android.phone.businesscommon.clean.utils.CacheDataUtils;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.commonui.widget.APTitleBar;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app started by id alone, without the client's boot
public class CleanUITest {

    /** Starts the clean app by id as the storage dialog does and waits for its scan. */
    private static CleanUI startAndScan(Application app) throws Exception {
        Thread.currentThread().setName("main");
        AlipayApplication agent = new AlipayApplication(app, null);
        DescriptionManager.getInstance().add(new com.alipay.mobile.framework.service.MetaInfo(), CleanUITest.class.getClassLoader());
        DescriptionManager.getInstance().add(new MetaInfo(), MetaInfo.class.getClassLoader());
        agent.getMicroApplicationContext().startApp(null, "20000775", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        CleanUI activity = Robolectric.buildActivity(CleanUI.class, started).setup().get();
        View space = activity.findViewById(R.id.space_rl);
        for (int i = 0; i < 100 && space.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theScanShowsTheSpaceChart() throws Exception {
        CleanUI activity = startAndScan(ServiceFixture.bootedApp());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.space_rl).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.remainder_space)).getText().length() > 0);
        assertTrue(activity.findViewById(R.id.scan_alipay_btn).isEnabled());
    }

    @Test
    public void theMenuCleansChatMediaOlderThanNinetyDays() throws Exception {
        Application app = ServiceFixture.bootedApp();
        File chat = new File(app.getCacheDir(), "multimedia/group_3003");
        chat.mkdirs();
        File old = new File(chat, "old");
        File recent = new File(chat, "recent");
        for (File media : new File[] {old, recent}) {
            try (FileOutputStream out = new FileOutputStream(media)) {
                out.write(new byte[100]);
            }
        }
        old.setLastModified(System.currentTimeMillis() - 100L * 24 * 3600 * 1000);

        CleanUI activity = startAndScan(app);
        ((APTitleBar) activity.findViewById(R.id.title_bar)).getGenericButton().performClick();
        ((ViewGroup) activity.moreMenu.getPopWindow().getContentView()).getChildAt(0).performClick();
        assertTrue(ServiceFixture.await(() -> !old.exists()));
        assertTrue(recent.exists());
    }

    @Test
    public void chatCacheFreedOnTheChatScreenShowsAsFreeSpaceOnReturn() throws Exception {
        CleanUI activity = startAndScan(ServiceFixture.bootedApp());
        float free = activity.availableSize;
        CleanChattingUI.selectedCleanSize = 5L * 1024 * 1024; // what the chat screen deleted

        activity.onResume(); // back from the chat screen

        assertEquals(CacheDataUtils.formatSize(free + 5L * 1024 * 1024),
                ((TextView) activity.findViewById(R.id.remainder_space)).getText().toString());
    }
}
