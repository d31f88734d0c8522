/* Stand-in for the shared long-link library (amnet) the push client can use, which is not part of this build. */
package com.alipay.mobile.common.amnet.api;

import com.alipay.mobile.common.amnet.api.model.AcceptedData;

import java.util.Map;

public interface AcceptDataListener {
    void tell(byte channel, long id, int code, int extra);

    void recycle(byte channel, Map<String, String> header, byte[] data);

    void onAcceptedDataEvent(AcceptedData data);
}
