package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import android.content.Context;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest;

import java.util.HashMap;

public class GetWhiteListRequest extends SsoRemoteRequest {

    public GetWhiteListRequest(Context ctx) {
        super(ctx);
    }

    @Override
    protected void assembleParams(HashMap<String, String> params, HashMap<String, String> data,
                                  ISsoRemoteRequestParam remoteRequestParam) {
        GetWhiteListParam param = (GetWhiteListParam) remoteRequestParam;
        params.put("api", param.getApiName());
        params.put("v", param.getApiVersion());
        data.put("version", param.getVersion());
        data.put("platform", param.getPlatform());
    }
}
