/* Stand-in for the shared long-link library (amnet) the push client can use, which is not part of this build. */
package com.alipay.mobile.common.amnet.api.model;

import java.util.List;

public class DnsInfo {
    public String domain;
    public long ttl;
    public List<DnsAddressInfo> dnsAddressInfoList;
}
