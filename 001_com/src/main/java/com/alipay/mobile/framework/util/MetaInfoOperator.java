package com.alipay.mobile.framework.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads a metainfos.cfg: a JSON object of bundle name to the list of its descriptions, each with
 * its "type" (app, service, valve or receiver), "className" and the fields of its kind (appId and
 * engineType; interfaceClass and lazy; pipelineName and weight; msgCode).
 */
public class MetaInfoOperator {

    private static final String TAG = "MetaInfoOperator";

    /** The descriptions by bundle name, or null when the file can't be read. */
    public Map<String, List<MicroDescription>> readMetaInfoCfg(File file) {
        try {
            InputStream in = new FileInputStream(file);
            byte[] data;
            try {
                data = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
            JSONObject cfg = new JSONObject(new String(data, "UTF-8"));
            Map<String, List<MicroDescription>> result = new HashMap<String, List<MicroDescription>>();
            for (Iterator<String> bundles = cfg.keys(); bundles.hasNext(); ) {
                String bundle = bundles.next();
                JSONArray items = cfg.getJSONArray(bundle);
                List<MicroDescription> descriptions = new ArrayList<MicroDescription>();
                for (int i = 0; i < items.length(); i++) {
                    descriptions.add(toDescription(items.getJSONObject(i)));
                }
                result.put(bundle, descriptions);
            }
            return result;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(TAG, "readMetaInfoCfg " + file + ": " + e);
            return null;
        }
    }

    private static MicroDescription toDescription(JSONObject item) {
        String type = item.optString("type");
        MicroDescription description;
        if ("app".equals(type)) {
            description = new ApplicationDescription().setAppId(item.optString("appId", null))
                    .setEngineType(item.optString("engineType", null));
        } else if ("service".equals(type)) {
            description = new ServiceDescription().setInterfaceClass(item.optString("interfaceClass", null))
                    .setLazy(item.optBoolean("lazy", true));
        } else if ("valve".equals(type)) {
            description = new ValveDescription().setPipelineName(item.optString("pipelineName", null))
                    .setWeight(item.optInt("weight"));
        } else if ("receiver".equals(type)) {
            JSONArray codes = item.optJSONArray("msgCode");
            String[] msgCode = new String[codes == null ? 0 : codes.length()];
            for (int i = 0; i < msgCode.length; i++) {
                msgCode[i] = codes.optString(i);
            }
            description = new BroadcastReceiverDescription().setMsgCode(msgCode);
        } else {
            return null;
        }
        description.setClassName(item.optString("className", null));
        return description;
    }
}
