package com.alibaba.wlc.sms.pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the mtop.wlc.sms.cloudscan API; its public fields make up the call.
 */
public class MTopSmsCloudScanRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.wlc.sms.cloudscan";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String client;
    public String data;
}
