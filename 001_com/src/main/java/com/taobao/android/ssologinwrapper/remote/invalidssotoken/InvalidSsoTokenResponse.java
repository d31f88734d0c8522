package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import com.taobao.android.ssologinwrapper.remote.ApiResponse;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteResponse;

public class InvalidSsoTokenResponse extends SsoRemoteResponse {

    @Override
    public Object parse(byte[] bytes) {
        InvalidSsoTokenResponse response = new InvalidSsoTokenResponse();
        try {
            ApiResponse apiResponse = new ApiResponse().parseResult(new String(bytes, "utf-8"));
            response.mIsSuccess = apiResponse.success;
            response.mRetCode = apiResponse.errCode;
            response.mRetInfo = apiResponse.errInfo;
        } catch (Exception e) {
            response.mRetCode = UNKNOWERR;
        }
        return response;
    }
}
