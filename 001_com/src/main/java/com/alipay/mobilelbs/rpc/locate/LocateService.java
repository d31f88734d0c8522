package com.alipay.mobilelbs.rpc.locate;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobilelbs.rpc.locate.req.IpLocateRequest;
import com.alipay.mobilelbs.rpc.locate.req.LocateRequest;
import com.alipay.mobilelbs.rpc.locate.resp.IpLocateResponse;
import com.alipay.mobilelbs.rpc.locate.resp.LocateResponse;

/**
 * The locating server: a fix from the cells and Wi-Fi around the device, or from its network address.
 */
public interface LocateService {
    @OperationType("alipay.mobilelbs.locate.service.locate")
    LocateResponse locate(LocateRequest request);

    @OperationType("alipay.mobilelbs.locate.service.ipLocate")
    IpLocateResponse ipLocate(IpLocateRequest request);
}
