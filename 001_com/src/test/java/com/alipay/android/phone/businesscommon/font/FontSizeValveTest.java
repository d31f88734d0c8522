package com.alipay.android.phone.businesscommon.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.mobile.commonui.widget.APTextView;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.textsize.TextSizeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class FontSizeValveTest {

    @Test
    public void afterStartTextWidgetsFollowTheChosenGear() throws Exception {
        Application app = ServiceFixture.bootedApp();
        new AlipayApplication(app, null); // the MetaInfo registers its network receiver on the agent's context
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo());
        TextSizeService textSize = framework.getExtServiceByInterface(TextSizeService.class.getName());
        textSize.setSizeGear(3);
        final float plain = new TextView(app).getTextSize();

        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        assertTrue(ServiceFixture.await(() -> new APTextView(app).getTextSize() > plain));

        textSize.setSizeGear(1);
        assertEquals(plain, new APTextView(app).getTextSize(), 0.01f);
    }
}
