package com.alipay.android.app.flybird.ui.event;

import com.alipay.android.app.json.JSONObject;

/**
 * What a read-SMS action asks (rules: patterns of the code, temp: the sender, tmp_group: the
 * pattern group holding the code, read_time: seconds to wait) and the code found.
 */
public class MiniReadSmsArgs {
    /** Hears the code once it is found. */
    public interface ResultListener {
        void onSmsCode(String code);
    }

    private final JSONObject params;
    private volatile String result;
    private ResultListener listener;

    public MiniReadSmsArgs(JSONObject params) {
        this.params = params == null ? new JSONObject() : params;
    }

    public String getParam(String name) {
        return params.has(name) ? params.optString(name) : null;
    }

    public String getResult() {
        return result;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setResult(String result) {
        this.result = result;
        if (listener != null)
            listener.onSmsCode(result);
    }
}
