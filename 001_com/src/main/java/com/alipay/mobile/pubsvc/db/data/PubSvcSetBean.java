package com.alipay.mobile.pubsvc.db.data;

/**
 * The user's settings of one public account, stored as JSON in pub_svc_account.pubSvcSetBean.
 */
public class PubSvcSetBean {
    public OfficialAccountSetInfo officialAccountSetInfo;

    /** Push and location-upload switches ("on"/"off"). */
    public static class OfficialAccountSetInfo {
        public String pushSwitch;
        public String uploadGisSwitch;
    }
}
