package com.alipay.publiccore.client.req;

/**
 * The user's location sent to a public account that asked for it.
 */
public class GisUploadReq {
    public String publicId;
    public String longitude;
    public String latitude;
}
