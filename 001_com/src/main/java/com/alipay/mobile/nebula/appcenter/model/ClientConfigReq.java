package com.alipay.mobile.nebula.appcenter.model;

/**
 * A request for the H5 client config.
 */
public class ClientConfigReq {
}
