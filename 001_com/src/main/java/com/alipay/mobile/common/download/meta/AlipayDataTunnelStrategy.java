package com.alipay.mobile.common.download.meta;

/**
 * How a data-tunnel resource is fetched and kept; a resource's meta names its strategy class.
 */
public interface AlipayDataTunnelStrategy {
}
