package com.alipay.mobile.nebula.provider;

/**
 * The environment of the H5 container; an RPC url set here overrides the gateway.
 */
public interface H5EnvProvider {

    String getRpcUrl();
}
