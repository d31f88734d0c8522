package com.alipay.mobilelbs.common.service.facade.vo;

/**
 * A CDMA cell seen: system, network and base-station ids and signal (-1 unknown).
 */
public class CDMAInfo {
    public int sid;
    public int nid;
    public int bsid;
    public int rssi;
}
