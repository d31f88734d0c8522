package com.alipay.mobile.life.model.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.life.model.bean.LifeHome;
import com.alipay.mobile.life.model.dao.IHomeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the store runs on the agent application alone, without the app's boot
public class HomeDaoImplTest {

    private static LifeHome home(String publicId, String data) {
        LifeHome home = new LifeHome();
        home.publicId = publicId;
        home.publicData = data;
        return home;
    }

    @Test
    public void lifeHomeDataIsKeptOncePerAccountInPublicLifeDb() {
        new AlipayApplication(ServiceFixture.bootedApp(), null);
        IHomeDao dao = DaoHelper.getLifeHomeDaoInstance();
        assertTrue(dao.createOrUpdate(home("2015000000000005", "{\"name\":\"old\"}")));
        assertTrue(dao.createOrUpdate(home("2015000000000005", "{\"name\":\"new\"}")));
        assertEquals("{\"name\":\"new\"}", dao.query("2015000000000005").publicData);
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("public_life.db").exists());

        assertTrue(dao.delete("2015000000000005"));
        assertNull(dao.query("2015000000000005"));
    }
}
