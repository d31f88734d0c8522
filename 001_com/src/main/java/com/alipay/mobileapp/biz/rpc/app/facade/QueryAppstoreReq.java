package com.alipay.mobileapp.biz.rpc.app.facade;

import java.io.Serializable;
import java.util.List;

/**
 * Asks the app store for its apps, naming the ones the user already has.
 */
public class QueryAppstoreReq implements Serializable {
    public String platform;
    public String resolution;
    public List<String> myAppIds;
}
