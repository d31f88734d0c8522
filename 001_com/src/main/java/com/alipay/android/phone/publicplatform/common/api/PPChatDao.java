package com.alipay.android.phone.publicplatform.common.api;

import com.alipay.mobile.pubsvc.db.data.PreLoadFlag;
import com.alipay.mobile.pubsvc.db.data.PubSvcAccountBean;
import com.alipay.mobile.pubsvc.db.data.PubSvcSetBean;
import com.alipay.publiccore.core.model.account.UserAccountLayoutResult;

import java.util.List;

/**
 * 公众号Dao
 *
 */
public interface PPChatDao {

    /**
     * Data is scoped by user id and product type, so the same account may exist separately for
     * each product.
     */
    boolean deleteThirdAccount(String uid, String productType, String pid);

    List<String> queryAllPublicIds(String uid);

    PubSvcSetBean queryPubSvcSetBean(String uid, String pushId);

    void updatePubSvcSetPushSwitch(String uid, String switchValue, String pid);




    String queryLastOperate(String uid, String pid);

    boolean updateLastOperate(String dbId, String uid, String productType);



    void clearAllData(String userId, String productId);

    /**
     * Saves the account layout from a server result and returns the stored bean.
     */
    PubSvcAccountBean savtAccountInfo(UserAccountLayoutResult result);






    /**
     * The caller supplies the SQL statement, which the implementation uses together with the bean.
     */
    void insertPubSvcAccount(PubSvcAccountBean pubchat_info_db,
            String sql);
    void updatePubSvcUpGisSwitch(String uid, String upGis, String pid);
    void updatePubSvcSetBean(PubSvcSetBean pubSvcSetBean, String dbId, String sql);

    PubSvcAccountBean queryPubSvcAccount(String dbId, String sql);

    /**
     * The time is passed as a long.
     */
    boolean updateH5PreloadTime(String uid, String pid, long h5ParseTime);

    PreLoadFlag getPreLoadFlag(String uid, String pid);


}
