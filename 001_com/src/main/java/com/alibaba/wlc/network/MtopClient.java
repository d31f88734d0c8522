/*
 * Sends a data object as a synchronous POST through the MTOP library and returns the JSON text
 * found under the response's "data" key. The constructor reuses the Mtop instance already held by
 * the configuration, or else asks MtopFactory to set one up, and keeps the configured ttid for
 * every request. A failed API result, a missing body, unparsable JSON or an absent "data" key each
 * becomes a WlcException.
 */
package com.alibaba.wlc.network;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wlc.core.exception.WlcException;
import com.alibaba.wlc.core.config.WlcConfig;
import com.alibaba.wlc.log.TraceLog;

import java.util.Date;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopClient {
    private Mtop mtop = null;
    private String ttid = null;

    public MtopClient(WlcConfig config, Context context) {
        if (config.getMtop() != null) { // Mtop 已经初始化
            mtop = config.getMtop();
        } else { // Mtop 未进行初始化
            mtop = MtopFactory.initMtop(config, context);
        }
        this.ttid = config.getTtid();
    }

    public String request(IMTOPDataObject mtopRequest) {

        Date beginAt = new Date();
        // The call blocks until the response arrives; the elapsed time goes only to a debug log,
        // which TraceLog discards.
        MtopResponse mtopResponse = mtop.build(mtopRequest, ttid)
                .reqMethod(MethodEnum.POST)
                .syncRequest();
        TraceLog.debug("MtopClient", String.format("mtop request cast %d ms", new Date().getTime() - beginAt.getTime()));

        // 获得响应，判断是否返回成功
        if (mtopResponse.isApiSuccess()) {
            byte[] bytes = mtopResponse.getBytedata();
            if (bytes == null) {
                throw new WlcException("byte data in response is blank.");
            }
            // Decodes with the platform default charset.
            String content = new String(bytes);

            JSONObject root = null;
            try {
                root = JSONObject.parseObject(content);
            } catch (Exception ex) {
                throw new WlcException(ex.getMessage());
            }
            // A null parse result is reported the same way as a missing "data" key.
            if (root != null && root.containsKey("data")) {
                JSONObject data = root.getJSONObject("data");
                return data.toString();
            } else {
                throw new WlcException("key \"data\" doesn't exist in response");
            }
        } else {
            throw new WlcException(String.format("do request error, code %s, msg %s", mtopResponse.getRetCode(), mtopResponse.getRetMsg()));
        }
    }

}
