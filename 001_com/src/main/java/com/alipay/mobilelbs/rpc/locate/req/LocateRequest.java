package com.alipay.mobilelbs.rpc.locate.req;

import com.alipay.mobilelbs.common.service.facade.vo.CDMAInfo;
import com.alipay.mobilelbs.common.service.facade.vo.GSMInfo;
import com.alipay.mobilelbs.common.service.facade.vo.WifiInfo;
import java.util.List;

/**
 * Asks the server to locate the device from its ids and the cells and Wi-Fi around it.
 */
public class LocateRequest {
    public String appKey;
    public String utdid;
    public String apdid;
    public String mspTid;
    public String imei;
    public String imsi;
    public List<GSMInfo> gsmInfos;
    public List<CDMAInfo> cdmaInfos;
    public List<WifiInfo> wifiInfos;
}
