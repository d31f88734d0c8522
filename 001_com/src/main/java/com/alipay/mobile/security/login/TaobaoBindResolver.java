/*
 * Handles a Taobao binding request from the ali-auth layer, choosing the next step by result codes
 * read from the given bundle. Codes "4004" and "4005" open a web page. Otherwise a serialized bind
 * response is copied into the bind service's own type and passed to its phone-binding or
 * activation flow.
 */
package com.alipay.mobile.security.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.securitycommon.aliauth.taobao.IBindTaobaoResolver;
import com.alipay.mobile.securitycommon.taobaobind.TaobaoBindService;
import com.alipay.mobile.securitycommon.taobaobind.util.H5Wrapper;
import com.alipay.mobileapp.biz.rpc.taobao.login.vo.BindTaobaoRes;

public class TaobaoBindResolver implements IBindTaobaoResolver {
    /**
     * This single empty bundle is created once per resolver and returned on every unhandled path,
     * so callers share it.
     */
    private Bundle fallbackBundle = new Bundle();
    public Bundle bindTaobao(Bundle bundle) {
        // The bundle must be non-null, since getString is called on it directly; for these codes
        // the input bundle itself is returned.
        if("4004".equals(bundle.getString("resultCode")) || "4005".equals(bundle.getString("resultCode"))){//走h5绑定身份
            String targetUrl = bundle.getString("targetUrl");
            if(!TextUtils.isEmpty(targetUrl)){
                H5Wrapper.startPage(targetUrl);
            }
            return bundle;
        } else {
            // If the bundle holds something else under this key, the cast throws.
            BindTaobaoRes bindTaobaoRes = (BindTaobaoRes) bundle.getSerializable("BindTaobaoRes");
            if (bindTaobaoRes != null) {
                TaobaoBindService taobaoBindService = TaobaoBindService.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
                // Two classes named BindTaobaoRes exist in different packages; the field-by-field
                // copy converts the login response into the type the bind service accepts.
                com.alipay.mobileapp.biz.rpc.taobao.bind.vo.BindTaobaoRes bindRes = new com.alipay.mobileapp.biz.rpc.taobao.bind.vo.BindTaobaoRes();
                bindRes.btnMemo = bindTaobaoRes.btnMemo;
                bindRes.h5Url = bindTaobaoRes.h5Url;
                bindRes.memo = bindTaobaoRes.memo;
                bindRes.resultCode = bindTaobaoRes.resultCode;
                bindRes.taobaoId = bindTaobaoRes.taobaoId;
                bindRes.txtMemo = bindTaobaoRes.txtMemo;
                // Codes "1002" and "1001" both go to the phone-binding flow.
                if("1002".equals(bindRes.resultCode)) {
                    return taobaoBindService.bindPhoneForResult(bundle, bindRes);
                } else if("1003".equals(bindRes.resultCode)) {//激活
                    return taobaoBindService.taobaoActiveForResult(bundle, bindRes);
                } else if ("1001".equals(bindRes.resultCode)) {//绑定手机号
                    return taobaoBindService.bindPhoneForResult(bundle, bindRes);
                }
            }
        }
        // Reached when the response is missing or its result code matches none of the three.
        return fallbackBundle;
    }
}
