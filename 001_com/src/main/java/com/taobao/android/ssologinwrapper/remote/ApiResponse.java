package com.taobao.android.ssologinwrapper.remote;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网关返回的公共部分：ret形如"CODE::说明"，CODE为SUCCESS时成功，data为接口数据
 */
public class ApiResponse {
    public boolean success;
    public String errCode;
    public String errInfo;
    public JSONObject data;

    public ApiResponse parseResult(String json) throws Exception {
        JSONObject result = new JSONObject(json);
        JSONArray ret = result.optJSONArray("ret");
        String first = ret != null && ret.length() > 0 ? ret.getString(0) : "";
        int split = first.indexOf("::");
        errCode = split < 0 ? first : first.substring(0, split);
        errInfo = split < 0 ? "" : first.substring(split + 2);
        success = "SUCCESS".equals(errCode);
        data = result.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        return this;
    }
}
