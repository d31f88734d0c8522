package com.alipay.pushsdk.amnetproxy;

import com.alipay.mobile.common.amnet.api.AcceptDataListener;
import com.alipay.mobile.common.amnet.api.model.AcceptedData;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.Map;

/**
 * Receives the rpc and sync channels of amnet for the main process; the main process of this
 * build keeps its own rpc and sync links, so the data is only logged.
 */
public class MasterProxyDataListener implements AcceptDataListener {
    private static final MasterProxyDataListener INSTANCE = new MasterProxyDataListener();

    public static MasterProxyDataListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void tell(byte channel, long id, int code, int extra) {
    }

    @Override
    public void recycle(byte channel, Map<String, String> header, byte[] data) {
    }

    @Override
    public void onAcceptedDataEvent(AcceptedData data) {
        LogUtil.d("MasterProxyDataListener channel=" + (data == null ? -1 : data.channel));
    }
}
