/* Stand-in for the shared long-link library (amnet) the push client can use, which is not part of this build. */
package com.alipay.mobile.common.amnet.api.model;

public class AcceptedData {
    public byte channel;
    public byte[] data;
}
