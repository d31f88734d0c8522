package com.alipay.mobile.cdp.common.service.facade.space.domain;

import com.alipay.mobile.cdp.common.service.facade.common.Result;

/**
 * 点位反馈信息返回类
 *
 */
public class SpaceFeedbackResult extends Result {
}
