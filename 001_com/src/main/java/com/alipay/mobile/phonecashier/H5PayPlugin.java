/*
 * H5 bridge plugin that lets a web page start a payment through the phone cashier and get the
 * outcome back. onPrepare registers the single action. handleEvent reads six string parameters,
 * transforms biz_reqdata, joins them into a key="value" string and boots PhoneCashierServcie with
 * an H5PayCallback holding this plugin and the bridge context. sendPayResult packs status, result,
 * memo and callBackUrl into a JSON object and sends it over that context, first reworking
 * biz_repdata inside result when result parses as JSON.
 */
package com.alipay.mobile.phonecashier;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.framework.encrypt.Base64;
import com.alipay.android.app.util.LogUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierServcie;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class H5PayPlugin extends H5SimplePlugin {
    public static final String H5_PAY_PLUGIN_FILTER_ACTION = "spsafepay.paywithbizreqdata";

    void sendPayResult(H5BridgeContext context, int status, String result, String memo, String callBackUrl) {
        JSONObject resultObject = new JSONObject();
        resultObject.put("status", status);
        try {
            // A result that is null or not JSON makes this throw; the catch then passes result
            // through unchanged.
            com.alipay.android.app.json.JSONObject resultJson = new com.alipay.android.app.json.JSONObject(result);
            // When present, biz_repdata is URL-decoded with utf8, passed to Base64.a, and the
            // returned bytes are read back as a String in the platform default charset; only then
            // is result replaced by the re-serialized JSON.
            if (resultJson.has("biz_repdata")) {
                // biz_repdata 是 URL 编码后的 Base64 数据，解码后再返回
                resultJson.put("biz_repdata",
                        new String(Base64.a(URLDecoder.decode(resultJson.optString("biz_repdata"), "utf8"))));
                resultObject.put("result", resultJson.toString());
            } else {
                resultObject.put("result", result);
            }
        } catch (Exception e) {
            resultObject.put("result", result);
        }
        resultObject.put("memo", memo);
        resultObject.put("callBackUrl", callBackUrl);
        context.sendBridgeResult(resultObject);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        // Events for any other action fall straight through to the return below.
        if (H5_PAY_PLUGIN_FILTER_ACTION.equals(action)) {
            JSONObject param = event.getParam();
            if (param != null) {
                // Missing keys default to "", so an absent biz_type is sent as biz_type="".
                String biz_reqdata = H5Utils.getString(param, "biz_reqdata", "");
                String biz_type = H5Utils.getString(param, "biz_type", "");
                String biz_sub_type = H5Utils.getString(param, "biz_sub_type", "");
                String biz_identity = H5Utils.getString(param, "biz_identity", "");
                String biz_scene = H5Utils.getString(param, "biz_scene", "");
                String display_pay_result = H5Utils.getString(param, "display_pay_result", "");

                try {
                    // The raw bytes go to Base64.a and its output is URL-encoded with utf8; if
                    // either step throws, the exception goes to LogUtils.a and biz_reqdata is sent
                    // in whatever form it had reached.
                    biz_reqdata = Base64.a(biz_reqdata.getBytes());
                    biz_reqdata = URLEncoder.encode(biz_reqdata, "utf8");
                } catch (Exception e) {
                    LogUtils.a(e);
                }
                StringBuilder builder = new StringBuilder();
                // Only biz_reqdata is escaped; the other five values are inserted as given.
                builder.append("biz_reqdata=\"" + biz_reqdata + "\"")
                        .append("&biz_type=\"" + biz_type + "\"")
                        .append("&biz_sub_type=\"" + biz_sub_type + "\"")
                        .append("&biz_identity=\"" + biz_identity + "\"")
                        .append("&biz_scene=\"" + biz_scene + "\"")
                        .append("&display_pay_result=\"" + display_pay_result + "\"");

                H5PayCallback callback = new H5PayCallback(this, context);
                ((PhoneCashierServcie) LauncherApplicationAgent.getInstance()
                        .getMicroApplicationContext()
                        .getExtServiceByInterface(
                                PhoneCashierServcie.class.getName())).boot(
                                builder.toString(), callback);
            }

        }
        // True is returned for every event, including other actions and a null param, for which
        // nothing is booted.
        return true;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        // Registers the one action this plugin answers in handleEvent.
        filter.addAction(H5_PAY_PLUGIN_FILTER_ACTION);
    }

}
