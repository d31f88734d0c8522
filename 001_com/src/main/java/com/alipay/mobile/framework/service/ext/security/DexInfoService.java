package com.alipay.mobile.framework.service.ext.security;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Integrity data of the installed client sent with a login.
 */
public abstract class DexInfoService extends ExternalService {

    /** The client digest and the security time stamp it was made at. */
    public static class TaobaoBlackBoxInfo {
        public String clientDigest;
        public String secTS;
    }

    public abstract String getDexHash(String packageName, String path);

    public abstract TaobaoBlackBoxInfo getTaobaoBlackBoxInfo();
}
