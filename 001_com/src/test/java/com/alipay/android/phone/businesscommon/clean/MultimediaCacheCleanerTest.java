package com.alipay.android.phone.businesscommon.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class MultimediaCacheCleanerTest {

    private static File cached(Application app, String businessId, int bytes) throws Exception {
        File dir = new File(app.getCacheDir(), "multimedia/" + businessId);
        dir.mkdirs();
        File file = new File(dir, "media");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    @Test
    public void theConfigsBusinessPrefixesAreCleanedAndOthersKept() throws Exception {
        Application app = ServiceFixture.bootedApp();
        new AlipayApplication(app, null); // the MetaInfo registers its network receiver on the agent's context
        ServiceFixture.framework(new MetaInfo());
        // multimediaCacheCleanConfig.config names the prefixes ID_PERSONAL_ and ID_GROUP_
        File personal = cached(app, "ID_PERSONAL_1001", 300);
        File group = cached(app, "ID_GROUP_2002", 200);
        File other = cached(app, "publicplatform", 100);

        assertEquals(500L, MultimediaCacheCleaner.getInstance().cleanMultimediaCacheByConfig());
        assertFalse(personal.exists());
        assertFalse(group.exists());
        assertTrue(other.exists());
    }
}
