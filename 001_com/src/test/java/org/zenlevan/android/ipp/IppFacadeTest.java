package org.zenlevan.android.ipp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.zenlevan.android.ipp.binder.IppRecord;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the facade stands alone, without the app's boot
public class IppFacadeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPartnerAppIsWokenByItsServiceAndTheCallIsRemembered() {
        ProtectParam p = new ProtectParam();
        p.targetPackageName = "com.taobao.taobao";
        p.isStartService = true;
        p.targetServiceName = "com.taobao.accs.ChannelService";
        long before = System.currentTimeMillis();
        new IppFacade(app).callThirdApp(p);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.taobao.accs.ChannelService", started.getComponent().getClassName());
        assertEquals(app.getPackageName(), started.getStringExtra("source"));
        assertTrue(IppRecord.getLastProtectTime(app, "com.taobao.taobao") >= before);
    }

    @Test
    public void protectedCallIsBroadcastWithThisAppsName() {
        new IppFacade(app).callProtected();
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("org.zenlevan.android.IPP_CALL", sent.getAction());
        assertEquals(app.getPackageName(), sent.getStringExtra("packageName"));
    }
}
