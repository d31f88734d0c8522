package com.alipay.mobile.common.logging.api.monitor;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * One network data flow: channel, url/host, request and response sizes and params. report()
 * writes it to the monitor log's "dataflow" category.
 */
public class DataflowModel {

    public DataflowID type;
    public String url;
    public String host;
    public String diagnose;
    public String bizId;
    public String bundle;
    public String fileId;
    public boolean isUpload;
    public long reqSize;
    public long respSize;
    public Map<String, String> params;
    public Map<String, String> extParams;
    /** Response headers of the flow, when the transport gives them. */
    public org.apache.http.Header[] respHeaders;

    public static DataflowModel obtain(DataflowID type, String url, long reqSize, long respSize, String diagnose) {
        DataflowModel model = new DataflowModel();
        model.type = type;
        model.url = url;
        model.reqSize = reqSize;
        model.respSize = respSize;
        model.diagnose = diagnose;
        return model;
    }

    public void putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
    }

    public String getParam(String key) {
        return params == null ? null : params.get(key);
    }

    /** A copy of this model, with its own param maps. */
    public DataflowModel cloneMirror() {
        DataflowModel model = obtain(type, url, reqSize, respSize, diagnose);
        model.host = host;
        model.bizId = bizId;
        model.bundle = bundle;
        model.fileId = fileId;
        model.isUpload = isUpload;
        model.respHeaders = respHeaders;
        if (params != null) {
            model.params = new HashMap<String, String>(params);
        }
        if (extParams != null) {
            model.extParams = new HashMap<String, String>(extParams);
        }
        return model;
    }

    public void report() {
        LoggerFactory.getMonitorLogger().dataflow(this);
    }

    @Override
    public String toString() {
        return "DataflowModel{type=" + type + ", url=" + url + ", host=" + host + ", reqSize=" + reqSize
                + ", respSize=" + respSize + ", diagnose=" + diagnose + ", bizId=" + bizId + ", params=" + params
                + "}";
    }
}
