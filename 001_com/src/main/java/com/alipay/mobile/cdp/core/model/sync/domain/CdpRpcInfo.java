package com.alipay.mobile.cdp.core.model.sync.domain;

import com.alipay.mobiletms.common.service.facade.model.ToString;

import java.io.Serializable;

/**
 * The rpc request a cdp sync order refers to.
 */
public class CdpRpcInfo extends ToString implements Serializable {
}
