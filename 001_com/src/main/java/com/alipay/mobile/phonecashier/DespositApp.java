/*
 * Micro-app that opens the phone cashier for a service deposit. Each onStart and onRestart calls
 * gotoPay, which takes the user's token, logon id and user id from the launch bundle when it
 * carries user_id and otherwise from PhoneCashierAssistService. It then builds a key="value" order
 * string with biz_type deposit and boots PhoneCashierServcie with a DespositBootCallback bound to
 * this app.
 */
package com.alipay.mobile.phonecashier;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierServcie;
import com.alipay.mobile.phonecashier.assist.PhoneCashierAssistService;

import java.util.Map;

/**
 * 服务保证金
 */
public class DespositApp extends ActivityApplication {

    public static final String ID = "20000255";
    private static final String TAG = "DespositApp";

    private Bundle params;
    private String result;

    @Override
    protected void onCreate(Bundle params) {
        this.params = params;
    }
    
    @Override
    protected void onDestroy(Bundle params) {

    }

    @Override
    protected void onStart() {
        LoggerFactory.getTraceLogger().debug(TAG, "app onStart()");
        gotoPay();
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onRestart(Bundle params) {
        LoggerFactory.getTraceLogger().debug(TAG, "app onRestart()");
        // A null bundle is stored as it is, which sends gotoPay to the service path.
        this.params = params;
        gotoPay();
    }

    @Override
    public String getEntryClassName() {
        return null;
    }
    
    /**
     * 跳转到支付宝支付界面
     */
	private void gotoPay() {
		StringBuilder params = new StringBuilder();

		String externToken = "";
		String loginId = "";
		String userId = "";

		// The bundle is used only when it has user_id; its other keys may be absent, and a null
		// then appears as "null" in the order string.
		if (this.params != null && this.params.containsKey("user_id")) {
			externToken = this.params.getString("extern_token");

			loginId = this.params.getString("loginId");

			userId = this.params.getString("user_id");

			this.params.getInt("settingPage");
		} else {
			PhoneCashierAssistService userInfoService = (PhoneCashierAssistService) getMicroApplicationContext()
					.getExtServiceByInterface(PhoneCashierAssistService.class.getName());

			// Without the service all three values stay empty strings.
			if (userInfoService != null) {
				// The service's map keys differ from the bundle's: logonId and userId instead of
				// loginId and user_id.
				Map<String, String> userInfoMap = userInfoService.getUserInfo();
				externToken = userInfoMap.get("extern_token");

				loginId = userInfoMap.get("logonId");

				userId = userInfoMap.get("userId");
			}
		}

		// Example: token "t", logon id "a", user id "2" give
		// app_name="alipay"&extern_token="t"&logon_id="a"&biz_type="deposit"&user_id="2".
		params.append("app_name=\"alipay\"")
			    .append("&extern_token=\"" + externToken + "\"")
			    .append("&logon_id=\"" + loginId + "\"")
			    .append("&biz_type=\"deposit\"")
			    .append("&user_id=\"" + userId + "\"");
		DespositBootCallback callback = new DespositBootCallback(this);
		((PhoneCashierServcie) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(PhoneCashierServcie.class.getName())).boot(params.toString(), callback);
	}

}
