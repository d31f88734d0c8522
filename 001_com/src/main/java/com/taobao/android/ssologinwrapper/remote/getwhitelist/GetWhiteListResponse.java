/*
 * Parses the SSO properties reply into a new GetWhiteListResponse: server time, HTTPS flag,
 * version, SSO expiry and the whitelist as an array of Android Signature objects. ApiResponse
 * reads the outer envelope, and each data key is copied only when present. Each whitelist entry's
 * pubKey string becomes one Signature; a malformed key drops only that entry. The result code and
 * info come from the envelope, or the code is "unknow_err" when anything else throws.
 */
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import android.content.pm.Signature;

import com.taobao.android.ssologinwrapper.remote.ApiResponse;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWhiteListResponse extends SsoRemoteResponse {
    public long      currentTimeMillis;
    public boolean   httpsSupport;
    public Signature[] signatures;
    public long      ssoExpireTime;
    public String    version;

    @Override
    public Object parse(byte[] bytes) {
        // Callers must use the returned object; the receiver's fields stay untouched.
        GetWhiteListResponse getWhiteListResponse = new GetWhiteListResponse();
        try {
            String json = new String(bytes, "utf-8");
            ApiResponse apiResponse = new ApiResponse();
            if (apiResponse.parseResult(json).success) {
                getWhiteListResponse.mIsSuccess = true;
                JSONObject data = apiResponse.data;
                if (data.has("currentTimeMillis")) {
                    getWhiteListResponse.currentTimeMillis = data.getLong("currentTimeMillis");
                }
                if (data.has("httpsSupport")) {
                    getWhiteListResponse.httpsSupport = data.getBoolean("httpsSupport");
                }
                if (data.has("version")) {
                    getWhiteListResponse.version = data.getString("version");
                }
                if (data.has("ssoExpireTime")) {
                    // Stored value is the server's value times 1000, so 3600 becomes 3600000.
                    getWhiteListResponse.ssoExpireTime = data.getLong("ssoExpireTime") * 1000;
                }
                if (data.has("whiteList")) {
                    JSONArray whiteList = data.getJSONArray("whiteList");
                    ArrayList arrayList = new ArrayList();
                    // Entries without a pubKey are skipped; an element that is not a JSON object
                    // makes getJSONObject throw into the outer catch.
                    for (int i = 0; i < whiteList.length(); i++) {
                        JSONObject entry = whiteList.getJSONObject(i);
                        if (entry.has("pubKey")) {
                            try {
                                // Signature(String) parses a hex text form; an unparsable key
                                // throws and is caught here, so for keys A, bad, B the list holds
                                // two signatures, A then B.
                                arrayList.add(new Signature(entry.getString("pubKey")));
                            } catch (Exception e) {
                                e.printStackTrace();
                                StringBuilder stringBuilder = new StringBuilder("whitelist pubkey fromat error! pubkey = ");
                                stringBuilder.append(entry.getString("pubKey"));
                            }
                        }
                    }
                    int index;
                    // signatures stays null, never an empty array, when the whitelist is missing
                    // or no key parses.
                    if (arrayList.size() > 0) {
                        getWhiteListResponse.signatures = new Signature[arrayList.size()];
                        int next = 0;
                        Iterator it = arrayList.iterator();
                        // Copies the list into the array in order; with three signatures, index
                        // runs 0, 1, 2 and the loop breaks when the iterator is exhausted.
                        while (true) {
                            index = next;
                            if (!it.hasNext()) {
                                break;
                            }
                            Signature signature = (Signature) it.next();
                            next = index + 1;
                            getWhiteListResponse.signatures[index] = signature;
                        }
                    }
                }
            }
            getWhiteListResponse.mRetCode = apiResponse.errCode;
            getWhiteListResponse.mRetInfo = apiResponse.errInfo;
            return getWhiteListResponse;
        } catch (Exception e) {
            StringBuilder stringBuilder2 = new StringBuilder("parse whiteList error. errorMsg=");
            stringBuilder2.append(e.getMessage());
            // Only the code is set here, so a failure in the data section leaves mIsSuccess as
            // already set and any fields copied so far.
            getWhiteListResponse.mRetCode = "unknow_err";
            return getWhiteListResponse;
        }
    }
}
