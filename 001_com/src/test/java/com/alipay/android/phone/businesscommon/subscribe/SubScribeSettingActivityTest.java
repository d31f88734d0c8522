package com.alipay.android.phone.businesscommon.subscribe;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.couriercore.biz.model.MsgSubscribePbRes;
import com.alipay.couriercore.biz.model.MsgSubscribeResutlPbRes;
import com.alipay.mobile.common.rpc.ProtoCoder;
import com.alipay.mobile.commonui.widget.APRadioTableView;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class SubScribeSettingActivityTest {

    private static MsgSubscribePbRes item(String bizId, String name, boolean on) {
        MsgSubscribePbRes res = new MsgSubscribePbRes();
        res.bizId = bizId;
        res.bizName = name;
        res.memo = "";
        res.subscribe = on;
        return res;
    }

    private static APRadioTableView firstToggleRow(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            if (row instanceof APRadioTableView && ((APRadioTableView) row).getmToggleButton().getVisibility() == View.VISIBLE) {
                return (APRadioTableView) row;
            }
        }
        return null;
    }

    @Test
    public void switchesComeFromTheServerAndAChangeGoesUpOverSync() throws Exception {
        Application app = ServiceFixture.bootedApp();
        new AlipayApplication(app, null); // the MetaInfo registers its network receiver on the agent's context
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        StandInServers servers = StandInServers.start();
        servers.gateway.register("alipay.couriercore.msgSubscribe.query", (type, body) -> {
            MsgSubscribeResutlPbRes result = new MsgSubscribeResutlPbRes();
            result.success = true;
            MsgSubscribePbRes bills = item("bills", "Bills", true);
            bills.subMsgSubscribeList = Collections.singletonList(item("refunds", "Refunds", true));
            result.msgSubscribeList = Collections.singletonList(bills);
            return ProtoCoder.encode(result);
        });
        // the long link is opened at boot by the parts that take messages, and follows the login
        LongLinkSyncService sync = framework.findServiceByInterface(LongLinkSyncService.class.getName());
        final CountDownLatch linked = new CountDownLatch(1);
        sync.registerBiz("LINK-CHECK");
        sync.registerBizCallback("LINK-CHECK", new ISyncCallback() {
            public void onReceiveMessage(SyncMessage message) {
                linked.countDown();
            }

            public void onReceiveCommand(SyncCommand command) {
            }
        });
        servers.login.addAccount("2088000000000078", "sub@example.com", "secret", "Sub");
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("sub@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        servers.sync.publish("LINK-CHECK", "2088000000000078", "up");
        assertTrue(linked.await(10, TimeUnit.SECONDS));

        SubScribeSettingActivity activity = Robolectric.buildActivity(SubScribeSettingActivity.class).setup().get();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.subscribe_container);
        for (int i = 0; i < 300 && firstToggleRow(container) == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        APRadioTableView refunds = firstToggleRow(container);
        assertNotNull(refunds);
        assertTrue(refunds.getmToggleButton().isChecked());

        refunds.getmToggleButton().setChecked(false);
        assertTrue(ServiceFixture.await(() -> {
            for (JsonObject up : servers.sync.received()) {
                if ("UP-MSG-SUBSCRIBE".equals(up.get("biz").getAsString()) && up.toString().contains("refunds")) {
                    return true;
                }
            }
            return false;
        }));
        assertTrue(ServiceFixture.await(() -> app.getSharedPreferences("subscribe", 0).getString("1", "").contains("\"subscribe\":false")));
    }
}
