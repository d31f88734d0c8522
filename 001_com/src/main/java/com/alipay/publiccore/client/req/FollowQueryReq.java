package com.alipay.publiccore.client.req;

import java.util.List;

/**
 * Asks for the follow info of the given public accounts.
 */
public class FollowQueryReq {
    public List<String> publicIds;
}
