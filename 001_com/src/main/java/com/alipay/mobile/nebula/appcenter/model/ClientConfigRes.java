package com.alipay.mobile.nebula.appcenter.model;

/**
 * The H5 client config.
 */
public class ClientConfigRes {
}
