package com.alipay.mobile.android.main.publichome.dbhelper;

import static org.junit.Assert.assertEquals;

import com.alipay.android.phone.globalsearch.api.GlobalSearchModel;
import com.alipay.android.phone.globalsearch.api.GlobalSearchService;
import com.alipay.android.phone.globalsearch.api.IndexResult;
import com.alipay.android.phone.mobilesearch.LocalSearchService;
import com.alipay.android.phone.mobilesearch.MetaInfo;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.android.phone.publicplatform.common.search.model.SearchModel;
import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.framework.MicroApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicHomeSearchTest {
    private static final String USER = "2088000000000071";

    private static void follow(String id, String name, String isFollow) {
        FollowAccountBaseInfo account = new FollowAccountBaseInfo(USER, id);
        account.name = name;
        account.isFollow = isFollow;
        DaoHelper.getFollowAccountInfoDaoInstance().saveFollowBaseAccountInfo(USER, account);
    }

    @Test
    public void followedAccountsAreFoundByNameInLocalAndGlobalSearch() throws Exception {
        // the app's own framework, with its bundles, whose resources the results name
        MicroApplicationContext framework = AccountFixture.framework(new MetaInfo());
        follow("2015000000000001", "Coffee House", "1");
        follow("2015000000000002", "Coffee Beans", "0");
        follow("2015000000000003", "Tea Room", "1");
        // as on sign-in: the global search gives the user to the public home, which indexes its accounts
        new GlobalSearchBiz().init(USER);
        GlobalSearchService global = framework.getExtServiceByInterface(GlobalSearchService.class.getName());
        List<IndexResult> hits = Collections.emptyList();
        for (int i = 0; i < 300 && hits.isEmpty(); i++) {
            Thread.sleep(50); // the database is handed to the search 5 s after it opens
            hits = global.doSearch("publicplatform", "Coffee", 0, 10);
        }

        // the public home's own search leaves the unfollowed account out and links to the chat
        List<SearchModel> found = DaoHelper.getSearchDaoInstance().searchFromLocal("Coffee", 10, USER);
        assertEquals(1, found.size());
        assertEquals("alipays://platformapi/startapp?appId=20000042&publicId=2015000000000001&publicName=Coffee House"
                + "&actionType=TARGET_LIST&sourceId=publicStoreLocalSearch", found.get(0).actionParams);

        // the global search's reader shows both, in the index's order, linking to the account detail
        Collections.reverse(hits.get(0).getRowIdList());
        LocalSearchService local = framework.getExtServiceByInterface(LocalSearchService.class.getName());
        List<GlobalSearchModel> models = local.getTableList("publicplatform").get(0).getQueryListener()
                .doQuery(hits, "Coffee", 0, false);
        assertEquals(2, models.size());
        assertEquals(USER + "2015000000000002", models.get(0).recentModel.primeKey);
        assertEquals("<font color=\"#00AAFF\">Coffee</font> House", models.get(1).name);
        assertEquals(GlobalSearchBiz.ParamPrefix + "2015000000000001", models.get(1).actionParam);
    }
}
