package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import android.content.Context;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest;

import java.util.HashMap;

public class GetSsoViewInfoRequest extends SsoRemoteRequest {

    public GetSsoViewInfoRequest(Context ctx) {
        super(ctx);
    }

    @Override
    protected void assembleParams(HashMap<String, String> params, HashMap<String, String> data,
                                  ISsoRemoteRequestParam remoteRequestParam) {
        GetSsoViewInfoParam param = (GetSsoViewInfoParam) remoteRequestParam;
        params.put("api", param.getApiName());
        params.put("v", param.getApiVersion());
        data.put("ssoToken", param.getSsoToken());
        data.put("apdid", param.getApdid());
        data.put("umidToken", param.getUmidToken());
    }
}
