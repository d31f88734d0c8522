package com.alipay.mobilelbs.common.service.facade.vo;

/**
 * A GSM cell seen: country and network codes, area, cell id and signal (-1 unknown).
 */
public class GSMInfo {
    public int mcc;
    public int mnc;
    public int lac;
    public int cid;
    public int rssi;
}
