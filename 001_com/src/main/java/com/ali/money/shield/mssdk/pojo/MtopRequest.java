package com.ali.money.shield.mssdk.pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request object whose public fields make up the mtop call: API name, version, and whether
 * encoding or a session is needed.
 */
public class MtopRequest implements IMTOPDataObject{

    public String API_NAME;

    public static final String API_SYNC_SCAN = "mtop.wlc.kgb.syncscan";
    public static final String API_ASYNC_SCAN = "mtop.wlc.kgb.asyncscan";
    public static final String API_CFG = "mtop.wlc.kgb.cfg";

    public String key;
    public String data;
    public String client;
    
    /**
     * Every request defaults to version 1.0, with no encoding and no session.
     */
    public String VERSION = "1.0";
    
    public boolean NEED_ECODE = false;

    public boolean NEED_SESSION = false;

    public MtopRequest(String name) {
        API_NAME = name;
    }

    public MtopRequest() {
    }
}
