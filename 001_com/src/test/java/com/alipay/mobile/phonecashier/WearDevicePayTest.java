package com.alipay.mobile.phonecashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierWearDeviceService;
import com.alipay.mobile.framework.service.ext.phonecashier.WearDeviceCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.WearDeviceErrorCode;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class WearDevicePayTest {

    private final List<WearDeviceErrorCode> failures = new CopyOnWriteArrayList<WearDeviceErrorCode>();
    private final List<JSONObject> results = new CopyOnWriteArrayList<JSONObject>();

    private final WearDeviceCallback callback = new WearDeviceCallback() {
        @Override
        public void onProcessSuccess(JSONObject result) {
            results.add(result);
        }

        @Override
        public void onProcessFailed(WearDeviceErrorCode code, String message, JSONObject result) {
            failures.add(code);
        }
    };

    private PhoneCashierWearDeviceService signedIn(BaseMetaInfo... apps) throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(apps);
        ServiceFixture.servers().login.addAccount("2088000000000061", "wear@example.com", "secret", "Wear");
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("wear@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        return framework.getExtServiceByInterface(PhoneCashierWearDeviceService.class.getName());
    }

    @Test
    public void braceletRequestIsDoneByTheCashDeskServerForTheSignedInUser() throws Exception {
        signedIn(new MetaInfo()).requestData("partner=\"p\"&bic_type=\"bracelet\"", "bind", null, true, callback);
        assertTrue(ServiceFixture.await(() -> !results.isEmpty()));
        assertEquals("bind", results.get(0).getString("method"));
        assertEquals("2088000000000061", results.get(0).getString("user_id"));
    }

    @Test
    public void requestTheServerRefusesIsReportedWithItsErrorCode() throws Exception {
        signedIn(new MetaInfo()).requestData("bic_type=\"watch\"", "bind", null, true, callback);
        assertTrue(ServiceFixture.await(() -> !failures.isEmpty()));
        assertEquals(WearDeviceErrorCode.PARAM_ILLEGAL, failures.get(0));
    }

    @Test
    public void requestWhileQuickPayIsOnTopIsCancelled() throws Exception {
        BaseMetaInfo quickPay = new BaseMetaInfo() {
            {
                addApplication(new ApplicationDescription().setAppId("20000125").setClassName(CashDeskEntryTest.PageApp.class.getName()));
            }
        };
        PhoneCashierWearDeviceService wear = signedIn(new MetaInfo(), quickPay);
        com.alipay.mobile.framework.LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, "20000125", null);
        wear.requestData("partner=\"p\"&bic_type=\"watch\"", "bind", null, true, callback);
        assertTrue(ServiceFixture.await(() -> !failures.isEmpty()));
        assertEquals(WearDeviceErrorCode.SYS_ERROR, failures.get(0));
    }
}
