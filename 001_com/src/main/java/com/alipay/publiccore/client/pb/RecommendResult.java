package com.alipay.publiccore.client.pb;

import java.util.List;

/**
 * Recommended public accounts.
 */
public class RecommendResult {
    public boolean success;
    public List<PublicAccountInfo> publicAccountInfos;
}
