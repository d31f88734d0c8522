package com.alibaba.wlc.sms.pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the mtop.wlc.sms.rule.download API; its public fields make up the call.
 */
public class MTopDownloadRulerRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.wlc.sms.rule.download";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String client;
    public long data;
}
