package com.alipay.mobile.healthcommon.stepcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class APMainStepManagerTest {

    @Test
    public void todayCountsOnlyTodaysRisesAndRestartsAfterAReboot() {
        long now = System.currentTimeMillis();
        long yesterday = now - 26 * 3600 * 1000L;
        assertEquals(240, APMainStepManager.countTodaySteps(Arrays.asList(new APStepInfo("alipay", 5000, yesterday),
                new APStepInfo("alipay", 5100, now), new APStepInfo("alipay", 5300, now), new APStepInfo(null, 0, now),
                new APStepInfo("alipay", 40, now)), now));
    }

    @Test
    public void uploadSendsTodaysStepsOfTheSignedInUser() throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework();
        StandInServers servers = ServiceFixture.servers();
        AtomicReference<String> sent = new AtomicReference<>();
        servers.gateway.register("alipay.healthcommon.step.upload", (type, body) -> {
            sent.set(new String(body, StandardCharsets.UTF_8));
            return "{\"success\":true,\"steps\":300}".getBytes(StandardCharsets.UTF_8);
        });
        servers.login.addAccount("2088000000000077", "steps@example.com", "secret", "Steps");
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("steps@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        MultiProcessSpUtils.putString(app, "stepRecord", "[{\"biz\":\"alipay\",\"steps\":1000,\"time\":" + (now - 1000)
                + "},{\"biz\":\"alipay\",\"steps\":1300,\"time\":" + now + "}]");

        APMainStepManager.getInstance(app).processStepList();

        assertTrue(APMainStepManager.isLastUploadSuccess);
        assertTrue(sent.get(), sent.get().contains("2088000000000077") && sent.get().contains("300"));
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals("write_sp_after_upload", next.getStringExtra("cmd"));

        servers.gateway.register("alipay.healthcommon.step.upload", (type, body) -> {
            throw new standin.RpcGatewayStandIn.GatewayError(6000, "down", null);
        });
        APMainStepManager.getInstance(app).processStepList();
        assertFalse(APMainStepManager.isLastUploadSuccess);
    }
}
