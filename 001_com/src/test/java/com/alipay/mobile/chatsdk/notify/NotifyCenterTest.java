package com.alipay.mobile.chatsdk.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alipay.mobile.chatsdk.ChatFixture;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.contact.NextOperationCallback;
import com.alipay.mobile.personalbase.model.SocialPushInfo;
import com.alipay.mobile.personalbase.service.SocialSdkContactService;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.alipay.mobile.publicsvc.common.R;
import com.alipay.publiccore.client.model.FollowAccountInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
// under the app's own boot: the entry's name is the public-platform bundle's resource
public class NotifyCenterTest {

    /** The friends tab's recent list (the social SDK, a bundle not in this source): keeps the entries it is given. */
    public static class RecentList extends SocialSdkContactService {
        static final Map<String, Bundle> items = new ConcurrentHashMap<String, Bundle>();

        public void updateRecentListExternal(List<Bundle> list) {
            for (Bundle item : list) {
                items.put(item.getString("itemId"), item);
            }
        }

        public void removeRecentListExternal(List<Bundle> list) {
            for (Bundle item : list) {
                items.remove(item.getString("itemId"));
            }
        }

        public void selectSingleRecentAccount(Bundle params, NextOperationCallback callback) {
        }

        public void selectSingleAccount(Bundle params, NextOperationCallback callback) {
        }

        public void selectSingleMobileRecord(Bundle params, NextOperationCallback callback) {
        }

        public SocialPushInfo queryPushInfoForSocial(String socialType, String socialId) {
            return null;
        }

        protected void onCreate(Bundle params) {
        }

        protected void onDestroy(Bundle params) {
        }
    }

    @Test
    public void aNewMessageOfAFollowedAccountRefreshesThePublicAccountsEntryOfTheRecentList() throws Exception {
        String user = "2088000000000201";
        String shopId = "2015000000000201";
        BaseMetaInfo socialSdk = new BaseMetaInfo();
        ServiceDescription recentList = new ServiceDescription();
        recentList.setInterfaceClass(SocialSdkContactService.class.getName());
        recentList.setClassName(RecentList.class.getName());
        socialSdk.addService(recentList);
        ChatFixture.signedIn(user, "notify@example.com", socialSdk);
        FollowAccountInfo shop = new FollowAccountInfo();
        shop.followObjectId = shopId;
        shop.name = "Shop";
        shop.disturb = true;
        new FollowAccountBiz().updateFollowAccountInfo(user, shop);

        String pl = "{\"mFrom\":\"" + shopId + "\",\"mSum\":\"Sale\",\"mType\":\"text\",\"mData\":\"Sale today\",\"bMsgId\":\"bn1\",\"bTime\":3000}";
        StandInServers.start().sync.publish("chat", user, "[{\"appId\":\"20000042\",\"mk\":\"mkn1\",\"mct\":3000,\"st\":\"1\",\"mId\":\"n1\",\"pl\":"
                + new Gson().toJson(pl) + "}]");
        assertTrue(ServiceFixture.await(() -> RecentList.items.containsKey("publicEntryId")
                && "Sale today".equals(RecentList.items.get("publicEntryId").getString("bizMemo"))));
        Bundle entry = RecentList.items.get("publicEntryId");
        assertEquals("public", entry.getString("itemType"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.FollowAccountBiz_473), entry.getString("displayName"));
        // the account's unread message shows as a dot on the entry
        assertEquals("point", entry.getString("redPointStyle"));
    }
}
