package com.alipay.android.phone.businesscommon.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.AliAccountDaoOp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app started by id alone, without the client's boot
public class CleanChattingUITest {

    @Test
    public void theScannedChatsAreListedByNameAndTheCheckedOnesDeleted() throws Exception {
        Thread.currentThread().setName("main");
        Application app = ServiceFixture.bootedApp();
        new AlipayApplication(app, null); // the MetaInfo registers its network receiver on the agent's context
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo(),
                new com.alipay.mobile.socialwidget.MetaInfo()); // the chat side's image service
        ServiceFixture.servers().login.addAccount("2088000000000081", "chats@example.com", "secret", "Chats");
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("chats@example.com", "secret");
        // a friend the chat side knows, with voice cached in the chat
        UserIndependentCache.getCacheObj(AliAccountDaoOp.class).updateOwnerStatus("2088000000000082", null, "Friend");
        File voice = new File(app.getCacheDir(), "multimedia/personal_2088000000000082/voice");
        voice.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(voice);
        out.write(new byte[300]);
        out.close();

        framework.startApp(null, "20000775", null);
        CleanUI clean = Robolectric.buildActivity(CleanUI.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View scan = clean.findViewById(R.id.scan_alipay_btn);
        for (int i = 0; i < 100 && !scan.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        scan.performClick();
        CleanChattingUI chats = Robolectric.buildActivity(CleanChattingUI.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = (ListView) chats.findViewById(R.id.chat_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Friend", ((TextView) row.findViewById(R.id.chat_name)).getText().toString());

        chats.findViewById(R.id.select_all_click_view).performClick();
        chats.findViewById(R.id.del_btn).performClick();
        assertTrue(ServiceFixture.await(() -> !voice.exists()));
        assertTrue(ServiceFixture.await(() -> { // the delete thread refreshes the list after deleting the files
            shadowOf(Looper.getMainLooper()).idle();
            return chats.findViewById(R.id.no_context_tv).getVisibility() == View.VISIBLE;
        }));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, chats.findViewById(R.id.no_context_tv).getVisibility());
    }
}
