/*
 * Implements the SMS service by sending requests through one MtopClient and decoding JSON
 * responses with fastjson. The client description is built and serialized once in the constructor,
 * and that string is attached to every request. A single scan is routed through scanBatch, which
 * validates and masks the messages, sends them together and turns each value of the response
 * object into a SmsScanResult. Failures on the scan paths surface as WlcException carrying only
 * the original message.
 */
package com.alibaba.wlc.sms;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wlc.core.config.WlcConfig;
import com.alibaba.wlc.core.exception.WlcException;
import com.alibaba.wlc.network.MtopClient;
import com.alibaba.wlc.util.ClientInfoFactory;
import com.alibaba.wlc.service.bean.ClientInfo;
import com.alibaba.wlc.service.kgb.bean.KgbRequest;
import com.alibaba.wlc.service.kgb.bean.SmsParameter;
import com.alibaba.wlc.service.sms.bean.SmsRulerUpdateResult;
import com.alibaba.wlc.service.sms.bean.SmsScanParam;
import com.alibaba.wlc.service.sms.bean.SmsScanResult;
import com.alibaba.wlc.sms.pojo.MTopDownloadRulerRequest;
import com.alibaba.wlc.sms.pojo.MTopSmsCloudScanRequest;
import com.alibaba.wlc.sms.pojo.MtopWlcKgbAsyncscanRequest;
import com.alibaba.wlc.sms.util.LocationUtils;
import com.alibaba.wlc.sms.util.SmsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * sms service implementation
 * 
 */
public class SmsServiceImpl implements SmsService {
    private ClientInfo clientInfo = null;
    private String clientInfoJson = null;
    private MtopClient mtopClient = null;
    private Context context = null;

    /**
     * context is kept only for reading coordinates in submitKgbAsyncScan, and clientInfoJson is
     * computed once here for reuse by every request.
     */
    protected SmsServiceImpl(WlcConfig config, Context context) {
        mtopClient = new MtopClient(config, context);
        clientInfo = ClientInfoFactory.buildClientInfo(context, config);
        clientInfoJson = JSONObject.toJSONString(clientInfo);
        this.context = context;
    }

    @Override
    @SneakyThrows
    public SmsRulerUpdateResult downloadRuler(long version) {
        // A null or empty response throws WlcException; otherwise the response text is parsed into
        // SmsRulerUpdateResult.
        MTopDownloadRulerRequest request = new MTopDownloadRulerRequest();
        request.data = version;
        request.client = clientInfoJson;

        String responseData = mtopClient.request(request);
        SmsRulerUpdateResult result = null;
        if (responseData != null && !responseData.isEmpty()) {
            result = JSON.parseObject(responseData, new TypeReference<SmsRulerUpdateResult>() {});
        } else {
            throw new WlcException("download Rule failed");
        }
        return result;
    }

    @Override
    public SmsScanResult scan(SmsScanParam param) throws WlcException {
        // Wraps the one parameter in a list and returns the first batch result; any failure,
        // including an empty result list, is rethrown as WlcException with just the original
        // message.
        try {
            List<SmsScanParam> params = new ArrayList<SmsScanParam>();
            params.add(param);
            List<SmsScanResult> result = scanBatch(params);
            return result.get(0);
        } catch (Exception e) {
            throw new WlcException(e.getMessage());
        }
    }

    @Override
    @SneakyThrows
    public List<SmsScanResult> scanBatch(List<SmsScanParam> params) {
        List<SmsScanResult> result = new ArrayList<SmsScanResult>();
        // Every parameter is validated before anything is sent, so one invalid entry aborts the
        // whole batch without a network call.
        try {

            // check params
            for (SmsScanParam param : params) {
                ClassifySms.checkSmsScanParam(param);
            }

            MTopSmsCloudScanRequest request = new MTopSmsCloudScanRequest();
            request.client = clientInfoJson;
            // maskContents is called on params just before they are serialized into the request
            // data.
            SmsUtils.maskContents(params);
            request.data = JSON.toJSONString(params);
            String response = mtopClient.request(request);

            if (response != null && !response.isEmpty()) {
                // Each value of the response object is parsed as one SmsScanResult; keys are
                // ignored, and results are appended in the object's iteration order rather than
                // matched to params.
                JSONObject jsonObject = JSONObject.parseObject(response);
                @SuppressWarnings("rawtypes")
                Set entrySet = jsonObject.entrySet();
                // An empty object, like a null or empty response, is treated as an error rather
                // than an empty result list.
                if (!entrySet.isEmpty()) {
                    for (@SuppressWarnings("unchecked")
                    Iterator<Map.Entry<String, Object>> iterator = (Iterator<Map.Entry<String, Object>>)entrySet.iterator(); iterator.hasNext();) {
                        SmsScanResult actuallyResult =
                            JSONObject.parseObject(iterator.next().getValue().toString(),
                                                   SmsScanResult.class);
                        result.add(actuallyResult);
                    }
                } else {
                    throw new WlcException("[cloudClassify]-no value(s) in response data");
                }
            } else {
                throw new WlcException("[cloudClassify]-response data from MTop is null or empty");
            }
        } catch (Exception e) {
            // Also catches the WlcExceptions thrown above and rewraps them with the same message;
            // the original cause and stack trace are not kept.
            throw new WlcException(e.getMessage());
        }
        return result;
    }

    @Override
    public String submitKgbAsyncScan(List<SmsParameter> smsList) {
        // Bundles the messages with the device coordinates and returns MtopClient's raw response
        // string without checking or parsing it.
        KgbRequest req = new KgbRequest();
        req.smses = smsList;
        req.gps = LocationUtils.getCoordinates(context);
        MtopWlcKgbAsyncscanRequest mtopReq = new MtopWlcKgbAsyncscanRequest();
        mtopReq.client = clientInfoJson;
        mtopReq.data = JSONObject.toJSONString(req);
        return mtopClient.request(mtopReq);
    }

}
