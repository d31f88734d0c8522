package com.alipay.mobile.commonbiz.ui.network.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.common.RpcService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class NetworkDiagnoseActivityTest {

    @Test
    public void diagnoseReachesTheGatewayAndReportsSuccess() throws Exception {
        Thread.currentThread().setName("main");
        // the client's RPC is up (it gives the transport its context)
        ServiceFixture.framework().findServiceByInterface(RpcService.class.getName());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NetworkDiagnoseActivity.class);
        NetworkDiagnoseActivity activity = Robolectric.buildActivity(NetworkDiagnoseActivity.class, open).setup().get();
        activity.findViewById(R.id.start_network_diagnose).performClick();
        assertTrue(activity.diagnosing);

        TextView result = (TextView) activity.findViewById(R.id.diagnose_result);
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return result.getVisibility() == View.VISIBLE;
        }));
        assertEquals(activity.getString(R.string.network_diagnose_success), result.getText().toString());
        assertFalse(activity.diagnosing);
    }

    @Test
    public void rotatingKeepsOneDiagnosePage() throws Exception {
        Thread.currentThread().setName("main");
        ServiceFixture.framework().findServiceByInterface(RpcService.class.getName());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NetworkDiagnoseActivity.class);
        NetworkDiagnoseActivity activity = Robolectric.buildActivity(NetworkDiagnoseActivity.class, open).setup().recreate().get();

        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.diagnose_container)).getChildCount());
    }
}
