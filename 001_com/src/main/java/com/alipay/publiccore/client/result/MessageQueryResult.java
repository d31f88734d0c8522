package com.alipay.publiccore.client.result;

import com.alipay.publiccore.common.service.facade.model.result.PublicResult;

/**
 * One message of a public account; pl is its payload JSON.
 */
public class MessageQueryResult extends PublicResult {
    public String pl;
}
