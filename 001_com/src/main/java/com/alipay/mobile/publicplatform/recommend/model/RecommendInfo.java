package com.alipay.mobile.publicplatform.recommend.model;

import com.alipay.publiccore.client.model.FollowAccountInfo;

/**
 * The "public-intelrcmd" sync payload: a recommended account, shown until invalidateDate.
 */
public class RecommendInfo extends FollowAccountInfo {
    public long invalidateDate;
}
