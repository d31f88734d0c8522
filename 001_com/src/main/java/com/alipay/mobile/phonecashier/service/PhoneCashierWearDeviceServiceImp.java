/*
 * Backs the wear-device phone cashier service: it builds request JSON for watch and bracelet
 * payments, keeps per-device sessions and a cached msp params header, and sends device operations
 * to the matching operator. requestData runs a WearDeviceRequestTask on a new thread. The
 * package-visible static helpers serve request building and session handling. wearDeviceOperate
 * loads build properties from a raw resource on first use and then branches on device type. The
 * operators, header and properties are static, so every instance shares them.
 */
package com.alipay.mobile.phonecashier.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.hardwarepay.bracelet.BraceletOperator;
import com.alipay.android.app.hardwarepay.watch.WatchOperator;
import com.alipay.android.app.MspInitAssistService;
import com.alipay.android.app.plugin.manager.PhonecashierMspEngine;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.statistic.logfield.LogField;
import com.alipay.android.app.statistic.logfield.LogFieldPref;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierWearDeviceService;
import com.alipay.mobile.framework.service.ext.phonecashier.SecDataModel;
import com.alipay.mobile.framework.service.ext.phonecashier.WearDeviceCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.WearDeviceType;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.security.mobile.api.AuthenticatorApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCashierWearDeviceServiceImp extends PhoneCashierWearDeviceService {
    /**
     * Shared across all instances; loadSession, saveSession and wearDeviceOperate all go through
     * these operators.
     */
    private static BraceletOperator      braceletOperator = new BraceletOperator();
    // 保存header内容
    private static String                header           = "";
    private static WatchOperator         watchOperator    = new WatchOperator();
    /**
     * Null until a load succeeds; reset to null on IOException so a later call retries the load.
     */
    private static Properties      properties       = null;

    @Override
    protected void onDestroy(Bundle bundle) {
    }

    /**
     * Fills obj in place. It adds an action object (type from getBizType, method from action), the
     * user id from AuthService and pa when non-empty. ua and utdid are added only when needUaInfo
     * is set. external_info is always added, session only when non-empty, and secData only when a
     * model is given. A JSONException is logged and stops the filling, leaving obj partly
     * populated.
     */
    static void fillCommonReqeustModel(Context context, JSONObject obj, String externalInfo,
                                       String session, String action, SecDataModel secData,
                                       boolean needUaInfo) {
        final JSONObject actionObj = new JSONObject();
        try {
            String type = getBizType(externalInfo);
            actionObj.put("type", type);
            actionObj.put("method", action);
            obj.put("action", actionObj);
            obj.put("user_id", ((AuthService) AlipayApplication.getInstance().getMicroApplicationContext()
                    .getExtServiceByInterface(AuthService.class.getName())).getUserInfo().getUserId());
            final QuickPayUaInfo uaInfo = uaInfo();
            if (!TextUtils.isEmpty(uaInfo.pa)) {
                obj.put("pa", uaInfo.pa);
            }

            if (needUaInfo) {
                if (!TextUtils.isEmpty(uaInfo.ua)) {
                    obj.put("ua", uaInfo.ua);
                }
                if (!TextUtils.isEmpty(uaInfo.utdid)) {
                    obj.put("utdid", uaInfo.utdid);
                }
            }

            obj.put("external_info", externalInfo);
            if (!TextUtils.isEmpty(session)) {
                obj.put("session", session);
            }
            if (secData != null) {
                // Times getRegAuthData and records the elapsed milliseconds as a statistics field.
                long ts = System.currentTimeMillis();
                String regAuthData = AuthenticatorApi.getRegAuthData(context,
                        secData.getAuthType(), secData.getWearType(), secData.getUserId());
                StatisticManager.putFields(new LogField[]{new LogFieldPref("fp", "AuthenticatorApiGetRegAuthData2", Long
                        .toString(System.currentTimeMillis() - ts))});
                obj.put("secData", regAuthData);
            }

        } catch (final JSONException e) {
            LogUtils.record(8, "phonecashier",
                    "PhoneCashierWearDeviceServiceImp.fillCommonReqeustModel",
                    "wwdc::" + Log.getStackTraceString((e)));
        }
    }

    /**
     * 获取外部参数中的tag
     */
    private static String getBizType(String externalInfo) {
        String defaultStr = "bic";
        // For example, externalInfo containing &bic_type="barcode" gives "vendorpay"; null or any
        // other value gives "bic".
        if (externalInfo != null && externalInfo.contains("&bic_type=\"barcode\"")) {
            defaultStr = "vendorpay";
        }
        return defaultStr;
    }

    /**
     * Loads only while properties is null, so a successful load happens once per process; cxt is
     * not used.
     */
    private void intitial(Context cxt) {
        if (properties == null) {
            LogUtils.record(2, "phonecashier", "PhoneCashierWearDeviceServiceImp.intitial", "001");
            InputStream inputStream = null;
            final Resources resources = PhonecashierMspEngine.getInstance().getResources(null);
            // The raw resource id is looked up by name in the engine's resources.
            inputStream = resources.openRawResource(ResUtils.getRawId("alipay_hw_buildmodle"));
            LogUtils.record(2, "phonecashier", "PhoneCashierWearDeviceServiceImp.intitial", "002");
            properties = new Properties();
            try {
                properties.load(inputStream);
            } catch (IOException e) {
                properties = null;
                StatisticManager.putException("ex", e.getClass().getName(), e);
                LogUtils
                        .record(8, "phonecashier",
                                "PhoneCashierWearDeviceServiceImp.intitial",
                                "wwdc::" + Log.getStackTraceString((e)));
            }
        }

    }

    /**
     * Treats null as empty, so null and "" compare equal.
     */
    private static boolean isStringEqual(String newHeader, String oldHeader) {
        String str_1 = newHeader;
        String str_2 = oldHeader;
        if (newHeader == null) {
            str_1 = "";
        }
        if (oldHeader == null) {
            str_2 = "";
        }
        if (str_1.equals(str_2)) {
            return true;
        }
        return false;
    }

    /** 是否为快捷支付中 **/
    static boolean isToopQuickPay() {
        // With no top app the id stays empty and the result is false; otherwise the top app's id
        // must equal the fixed id exactly.
        MicroApplication topApp = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findTopRunningApp();
        String appId = "";
        if (topApp != null) {
            appId = topApp.getAppId();
        }
        return TextUtils.equals(appId, "20000125");
    }

    /**
     * Returns null for null externalInfo, for query and queryDisplay actions, and for any bic_type
     * other than watch or bracelet. Watch is checked before bracelet.
     */
    static String loadSession(String externalInfo) {
        String session = null;
        if (externalInfo != null && !externalInfo.contains("&action=\"query\"")
                && !externalInfo.contains("&action=\"queryDisplay\"")) {
            if (externalInfo.contains("&bic_type=\"watch\"")) {
                session = watchOperator.loadSession();
            } else if (externalInfo.contains("&bic_type=\"bracelet\"")) {
                session = braceletOperator.loadSession();
            }
        }
        return session;
    }

    /**
     * In save mode it persists and caches header only when it is non-empty and differs from the
     * cache. In load mode it reads the stored value only when the cache is empty. If the
     * preferences are unavailable, the cache takes the given header whatever isSave is. It always
     * returns the cached header, and cxt is not used.
     */
    static String mspParamHeaderOp(Context cxt, String header, boolean isSave) {
        GlobalContext.getInstance();
        SharedPreferences msp = GlobalContext.getContext()
                .getSharedPreferences("demo_global_settings", Context.MODE_PRIVATE);
        if (msp != null) {
            if (isSave && !isStringEqual(header, PhoneCashierWearDeviceServiceImp.header)
                    && !TextUtils.isEmpty(header)) {

                // commit writes synchronously, so the value is on disk before the cache is
                // updated.
                msp.edit().putString("last_msp_params", header).commit();
                PhoneCashierWearDeviceServiceImp.header = header;

            } else if (!isSave && TextUtils.isEmpty(PhoneCashierWearDeviceServiceImp.header)) {
                PhoneCashierWearDeviceServiceImp.header = msp.getString("last_msp_params", "");
            }
        } else {
            PhoneCashierWearDeviceServiceImp.header = header;
        }

        return PhoneCashierWearDeviceServiceImp.header;
    }

    /**
     * Ignores an empty session or null externalInfo; the device is chosen by the same bic_type
     * markers as loadSession.
     */
    static void saveSession(String externalInfo, String session) {
        if (!TextUtils.isEmpty(session) && externalInfo != null) {
            if (externalInfo.contains("&bic_type=\"watch\"")) {
                watchOperator.saveSession(session);
            } else if (externalInfo.contains("&bic_type=\"bracelet\"")) {
                braceletOperator.saveSession(session);
            }
        }
    }

    /**
     * Runs MSP initialisation first, then fills ua, pa and utdid. Any Throwable is logged and the
     * partly filled object is still returned, with unset fields keeping their initial values.
     */
    private static QuickPayUaInfo uaInfo() {
        MspInitAssistService.initFirstCreate(MspAssistUtil.getAppContext());
        final QuickPayUaInfo uaInfo = new QuickPayUaInfo();
        try {
            final GlobalContext instance1 = GlobalContext.getInstance();
            final String tidAndApdid = PhonecashierMspEngine.getInstance().getApdidToken(GlobalContext
                    .getContext());
            String ua = "";

            // The ua variant depends on the token length: for example a null or 15-character token
            // builds with 2, and a 20-character token builds with 1.
            if (tidAndApdid == null || tidAndApdid.length() <= 15) {
                ua = instance1.getUaBuilder().buildUa(false, 2);
            } else {
                ua = instance1.getUaBuilder().buildUa(false, 1);
            }
            uaInfo.ua = ua;
            uaInfo.pa = GlobalContext.getPa();
            uaInfo.utdid = instance1.getUtdid();
        } catch (Throwable e) {
            LogUtils.printException(e);
        }
        return uaInfo;
    }

    @Override
    protected void onCreate(Bundle bundle) {

    }

    @Override
    public void requestData(String externalInfo, String session, SecDataModel secData,
                            boolean needUaInfo, WearDeviceCallback callback) {
        // Uses the launcher's application context rather than a caller-supplied one.
        WearDeviceRequestTask requestTask = new WearDeviceRequestTask(this, callback, externalInfo,
                LauncherApplicationAgent.getInstance().getApplicationContext(), session, secData,
                needUaInfo);
        // Starts a new thread for each request, so requestData returns at once and the task runs
        // off the caller's thread.
        new Thread(requestTask).start();
    }

    @Override
    public void wearDeviceOperate(Context cxt, WearDeviceType deviceType, JSONObject op,
                                  WearDeviceCallback callback) {
        // Properties are loaded before dispatch; the bracelet operator receives them and gets null
        // if loading failed.
        intitial(cxt);

        LogUtils.record(1, "phonecashier",
                "PhoneCashierWearDeviceServiceImp.wearDeviceOperate",
                "wwdc:: Op::" + op.toString() + ",deviceType:" + deviceType.name());

        if (deviceType == WearDeviceType.bracelet) {
            braceletOperator.operate(cxt, op, callback, properties);
        } else if (deviceType == WearDeviceType.watch) {
            // The watch path uses the static operate with the op only, without the context,
            // callback or properties.
            WatchOperator.operate(op);
        } else if (deviceType == WearDeviceType.finger) {
        }

    }
}
