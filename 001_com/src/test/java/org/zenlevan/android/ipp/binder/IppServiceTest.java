package org.zenlevan.android.ipp.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.zenlevan.android.ipp.IppFacade;
import org.zenlevan.android.ipp.binder.aidl.IppInterface;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the service runs on the framework alone, without the app's boot
public class IppServiceTest {

    @Test
    public void boundPartnerWithoutPushRunningIsRecordedAsTheWaker() throws Exception {
        ServiceFixture.framework();
        Intent intent = new Intent("org.zenlevan.android.ipp.intent.action.PINGA");
        IppService service = Robolectric.buildService(IppService.class, intent).create().get();
        IppInterface.Stub.asInterface(service.onBind(intent)).sendMessage("{\"from\":\"agoo\",\"packageName\":\"com.example.partner\"}");
        assertEquals("com.example.partner", IppRecord.getIppBy(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void startedByAPartnerRemembersWhereTheWakeUpCameFrom() throws Exception {
        ServiceFixture.framework();
        Intent intent = new Intent("org.zenlevan.android.ipp.intent.action.PINGA");
        intent.putExtra("from", "weibo");
        intent.putExtra("packageName", "com.example.weibo");
        Robolectric.buildService(IppService.class, intent).create().startCommand(0, 1);
        assertEquals("weibo", IppFacade.from);
        assertEquals("com.example.weibo", IppFacade.fromPackageName);
        assertTrue(ServiceFixture.await(() -> "com.example.weibo".equals(IppRecord.getIppBy(RuntimeEnvironment.getApplication()))));
    }
}
