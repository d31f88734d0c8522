package com.alibaba.wlc.sms.pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the mtop.wlc.kgb.asyncscan API; its public fields make up the call.
 */
public class MtopWlcKgbAsyncscanRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.wlc.kgb.asyncscan";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String client;
    public String data;
}
