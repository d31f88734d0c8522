package com.alipay.mobile.nebula.appcenter.model;

/**
 * A request for H5 app infos: where it comes from ("debug" for a debug source), the query (JSON of app id to
 * version) and whether the stable RPC ("YES") is asked for.
 */
public class AppReq {
    public String nbsource;
    public String query;
    public String stableRpc;
}
