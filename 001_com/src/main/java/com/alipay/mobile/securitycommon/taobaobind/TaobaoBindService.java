package com.alipay.mobile.securitycommon.taobaobind;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.securitycommon.taobaobind.util.H5Wrapper;
import com.alipay.mobileapp.biz.rpc.taobao.bind.vo.BindTaobaoRes;

/**
 * Binds the shopping-app account to the wallet account: the server's answer names the page where
 * the user binds his phone or activates the account; the caller's bundle comes back with the
 * answer's result code and the shopping-app account id.
 */
public class TaobaoBindService {
    private static TaobaoBindService sInstance;

    private TaobaoBindService() {
    }

    public static synchronized TaobaoBindService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TaobaoBindService();
        }
        return sInstance;
    }

    public Bundle bindPhoneForResult(Bundle bundle, BindTaobaoRes res) {
        return openBindPage("bindPhone", bundle, res);
    }

    public Bundle taobaoActiveForResult(Bundle bundle, BindTaobaoRes res) {
        return openBindPage("active", bundle, res);
    }

    private Bundle openBindPage(String step, Bundle bundle, BindTaobaoRes res) {
        LoggerFactory.getTraceLogger().info("TaobaoBindService", step + ": " + res.resultCode);
        if (!TextUtils.isEmpty(res.h5Url)) {
            H5Wrapper.startPage(res.h5Url);
        }
        Bundle result = new Bundle(bundle);
        result.putString("resultCode", res.resultCode);
        result.putString("taobaoId", res.taobaoId);
        return result;
    }
}
