package com.alipay.mobile.pubsvc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.android.phone.publicplatform.common.api.PPChatDao;
import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.pubsvc.db.data.PubSvcSetBean;
import com.alipay.publiccore.core.model.ThirdPartyAccount;
import com.alipay.publiccore.core.model.account.LayoutModel;
import com.alipay.publiccore.core.model.account.UserAccountLayoutResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class PPChatDaoImplTest {

    private static final String USER = "2088000000000361";
    private static final String PUBLIC_ID = "2015000000000361";

    @Test
    public void aSavedAccountKeepsItsPushSwitchUntilItsDataIsCleared() throws Exception {
        ChatFixture.signedIn(USER, "social7@example.com");
        final PPChatDao dao = DaoHelper.getPpchatDaoInstance();
        UserAccountLayoutResult layout = new UserAccountLayoutResult();
        layout.resultCode = 200;
        layout.userId = USER;
        layout.layoutModel = new LayoutModel();
        layout.layoutModel.publicId = PUBLIC_ID;
        ThirdPartyAccount card = new ThirdPartyAccount();
        card.thirdAccountId = "card1";
        card.agreementId = "a1";
        layout.thirdPartyAccounts = Collections.singletonList(card);
        dao.savtAccountInfo(layout);
        assertTrue(ServiceFixture.await(() -> dao.queryAllPublicIds(USER).contains(PUBLIC_ID)));

        // the mute switch the chat facade sets, on the account's stored settings
        PubSvcSetBean settings = new PubSvcSetBean();
        settings.officialAccountSetInfo = new PubSvcSetBean.OfficialAccountSetInfo();
        settings.officialAccountSetInfo.pushSwitch = "ON";
        dao.updatePubSvcSetBean(settings, PUBLIC_ID, USER);
        dao.updatePubSvcSetPushSwitch("OFF", PUBLIC_ID, USER);
        assertEquals("OFF", dao.queryPubSvcSetBean(PUBLIC_ID, USER).officialAccountSetInfo.pushSwitch);

        // an unfollow clears the account's data, as the relation sync does
        dao.clearAllData(PUBLIC_ID, USER);
        assertEquals(0, dao.queryAllPublicIds(USER).size());
    }
}
