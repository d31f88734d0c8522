package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import android.content.Context;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest;

import java.util.HashMap;

public class InvalidSsoTokenRequest extends SsoRemoteRequest {

    public InvalidSsoTokenRequest(Context ctx) {
        super(ctx);
    }

    @Override
    protected void assembleParams(HashMap<String, String> params, HashMap<String, String> data,
                                  ISsoRemoteRequestParam remoteRequestParam) {
        InvalidSsoTokenParam param = (InvalidSsoTokenParam) remoteRequestParam;
        params.put("api", param.getApiName());
        params.put("v", param.getApiVersion());
        data.put("ssoToken", param.getSsoToken());
        data.put("apdid", param.getApdid());
        data.put("umidToken", param.getUmidToken());
    }
}
