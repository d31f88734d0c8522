package com.alipay.publiccore.client.req;

import java.util.HashMap;
import java.util.Map;

/**
 * Follow or unfollow of a public account.
 */
public class FollowReq {
    public String followObjectId;
    public String sourceId;
    public Map<String, String> extArgs = new HashMap<String, String>();
}
