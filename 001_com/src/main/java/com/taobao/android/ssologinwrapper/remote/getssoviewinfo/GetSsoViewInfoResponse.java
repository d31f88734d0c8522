/*
 * Turns a UTF-8 JSON reply into account display details such as account name, email, mobile, logo
 * and ids. parse does not fill the receiver: it builds and returns a new GetSsoViewInfoResponse.
 * ApiResponse.parseResult reads the reply's outer envelope, and each known key in its data object
 * is copied only when present. Result code and info come from the envelope whenever no exception
 * is raised; any exception yields a response whose code is "unknow_err".
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import com.taobao.android.ssologinwrapper.remote.ApiResponse;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteResponse;

import org.json.JSONObject;

public class GetSsoViewInfoResponse extends SsoRemoteResponse {
    public String accountName;
    public String email;
    public long   havanaId;
    public String logo;
    public String loginDesc;
    public String mobile;
    public long   uid;

    @Override
    public Object parse(byte[] bytes) {
        // Callers must use the returned object, since the fields of the instance parse was called
        // on stay unchanged.
        GetSsoViewInfoResponse ssoViewInfoResponse = new GetSsoViewInfoResponse();
        try {
            String json = new String(bytes, "utf-8");
            ApiResponse apiResponse = new ApiResponse();
            if (apiResponse.parseResult(json).success) {
                ssoViewInfoResponse.mIsSuccess = true;
                JSONObject data = apiResponse.data;
                // An absent key leaves the Java default, 0 for the ids and null for strings; a
                // value getLong cannot read as a number throws and ends in the catch below.
                if (data.has("havanaId")) {
                    ssoViewInfoResponse.havanaId = data.getLong("havanaId");
                }
                if (data.has("accountName")) {
                    ssoViewInfoResponse.accountName = data.getString("accountName");
                }
                if (data.has("mobile")) {
                    ssoViewInfoResponse.mobile = data.getString("mobile");
                }
                if (data.has("email")) {
                    ssoViewInfoResponse.email = data.getString("email");
                }
                if (data.has("uid")) {
                    ssoViewInfoResponse.uid = data.getLong("uid");
                }
                if (data.has("logo")) {
                    ssoViewInfoResponse.logo = data.getString("logo");
                }
                if (data.has("loginDesc")) {
                    ssoViewInfoResponse.loginDesc = data.getString("loginDesc");
                }
            }
            ssoViewInfoResponse.mRetCode = apiResponse.errCode;
            ssoViewInfoResponse.mRetInfo = apiResponse.errInfo;
            return ssoViewInfoResponse;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while copying fields keeps a success flag already set and any fields
            // copied before it.
            ssoViewInfoResponse.mRetCode = "unknow_err";
            return ssoViewInfoResponse;
        }
    }
}
