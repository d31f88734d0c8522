package com.alipay.pushsdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.rome.pushservice.MetaInfo;
import com.alipay.mobile.rome.pushservice.PushSettingService;
import com.alipay.pushsdk.AliPushAppInfo;
import com.alipay.pushsdk.AliPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the app tells its push service: the client-started pipeline hands the ids over and starts
 * push; a user is set and deleted; push switched off through PushSettingService stays off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class AppInfoRecvIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String startAction = app.getPackageName() + ".push.action.START_PUSHSERVICE";

    /** Hands every intent started for AppInfoRecvIntentService to it; answers the started START_PUSHSERVICE, if any. */
    private Intent runAppInfoService() {
        AppInfoRecvIntentService service = Robolectric.buildService(AppInfoRecvIntentService.class).create().get();
        Intent start = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && AppInfoRecvIntentService.class.getName().equals(started.getComponent().getClassName())) {
                service.onHandleIntent(started);
            } else if (startAction.equals(started.getAction())) {
                start = started;
            }
        }
        return start;
    }

    private void send(String trigger, String userId) {
        AliPushAppInfo info = new AliPushAppInfo();
        info.setTrigger(trigger);
        info.setUserId(userId);
        Intent intent = new Intent();
        intent.setClassName(app, AppInfoRecvIntentService.class.getName());
        intent.putExtra("appinfo_parcelable", info);
        app.startService(intent);
    }

    @Test
    public void clientStartedPipelineStartsPushWithTheClientIds() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        final Intent[] start = new Intent[1];
        ServiceFixture.await(() -> (start[0] = runAppInfoService()) != null);
        assertNotNull(start[0]);
        AliPushAppInfo info = start[0].getParcelableExtra("appinfo_parcelable");
        assertEquals("0", info.getTrigger());
        assertFalse(new PushAppInfo(app).getClientId().isEmpty());
    }

    @Test
    public void userIsSetAndDeletedAndEachStartsPush() {
        send("1", "2088001");
        Intent start = runAppInfoService();
        assertEquals("1", ((AliPushAppInfo) start.getParcelableExtra("appinfo_parcelable")).getTrigger());
        assertEquals("2088001", new PushAppInfo(app).getUserId());

        send("3", "2088999");
        runAppInfoService();
        assertEquals("another user's delete leaves the user", "2088001", new PushAppInfo(app).getUserId());
        send("3", "2088001");
        runAppInfoService();
        assertEquals("", new PushAppInfo(app).getUserId());
    }

    @Test
    public void pushSwitchedOffThroughTheSettingServiceIsNotStarted() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        PushSettingService setting = (PushSettingService) framework.getExtServiceByInterface(PushSettingService.class.getName());
        setting.setPushState("false");
        runAppInfoService();
        assertEquals("false", setting.getPushState());

        AliPushInterface.init(app);
        assertNull(runAppInfoService());
        setting.setPushState("true");
        runAppInfoService();
        AliPushInterface.init(app);
        assertNotNull(runAppInfoService());
    }
}
