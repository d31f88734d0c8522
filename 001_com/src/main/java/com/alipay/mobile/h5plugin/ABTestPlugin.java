/*
 * Bridges two JavaScript actions from H5 pages to the A/B test service. onPrepare registers both
 * action names, and handleEvent rejects events whose target is not an H5Page, then dispatches by
 * action to one of two helpers. Each helper reads a string parameter, looks up ABTestService from
 * the micro application context, and sends its answer back through the bridge context wrapped as
 * {"result": ...}. Actions other than the two are passed to the superclass.
 */
package com.alipay.mobile.h5plugin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.abtest.ABTestService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

import java.util.List;

/**
 * H5插件类，可以再H5系统中实现，在JS内使用指定方法调用到此处
 *
 */
public class ABTestPlugin extends H5SimplePlugin {
    private static final String TAG = "ABTestPlugin";
    public static final String ACTION_EXPERIMENTPARAMS = "ABTestExperimentParam";
    public static final String ACTION_EXPERIMENTLIST = "ABTestExperimentList";
    public static final String APP_NAME = "appName";
    public static final String SCENARIO_ENTRANCE = "scenarioEntrance";

    public static final String SPM_ID = "spmId";

    public ABTestPlugin() {
    }

    /**
     * 添加action与类似的监听内容
     *
     * @param filter
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        // Both action names are added to the filter so that the dispatch in handleEvent receives
        // them.
        filter.addAction(ACTION_EXPERIMENTPARAMS);
        filter.addAction(ACTION_EXPERIMENTLIST);
        super.onPrepare(filter);
    }

    /**
     * 当onPrepe()中设置的action、event的时候，在此做逻辑处理
     *
     * @param event     传递的原生数据
     * @param bridgeContext 向H5页面传递json的处理器
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        // The page check runs before the action is examined, so a non-page target gets an
        // INVALID_PARAM error for any action.
        boolean isNeedInfo = initH5Page(event);
        if (!isNeedInfo) {
            LoggerFactory.getTraceLogger().error(TAG, "failed to init payment page info.");
            bridgeContext.sendError(event, H5Event.Error.INVALID_PARAM);
            return false;
        }
        String action = event.getAction();
        // Each helper's boolean is returned unchanged; when a helper returns false it has sent
        // neither a result nor an error to the page.
        if (ACTION_EXPERIMENTPARAMS.equals(action)) {
            return getABTestExperimentParams(event, bridgeContext);
        } else  if (ACTION_EXPERIMENTLIST.equals(action)) {
            return getABTestLogForSpmID(event, bridgeContext);
        }
        return super.handleEvent(event, bridgeContext);
    }

    /**
     * Puts the value under the single key "result"; for example a list [a, b] becomes
     * {"result":[a,b]}, and both helpers reply in this shape.
     */
    private JSONObject convertToJson(Object result) {
        JSONObject resultJson = new JSONObject();
        resultJson.put("result", result);
        return resultJson;
    }

    private boolean initH5Page(H5Event event) {
        if (!(event.getTarget() instanceof H5Page)) {
            LoggerFactory.getTraceLogger().info(TAG, "target not page."); // just info log.
            return false;
        }
        return true;
    }

    private boolean getABTestExperimentParams(final H5Event event, final H5BridgeContext bridgeContext) {
        LoggerFactory.getTraceLogger().info(TAG, "ABTestSDK.getABTestExperimentParams");
        if (event == null || bridgeContext == null) {
            return false;
        }

        JSONObject param = event.getParam();
        if (param == null) {
            return false;
        }

        try {
            // A missing key makes get return null, so toString throws; the catch below turns that
            // into a false return.
            String appName = param.get(APP_NAME).toString();
            String scenarioEntrance = param.get(SCENARIO_ENTRANCE).toString();
            LoggerFactory.getTraceLogger().info(TAG, "app_name = "+ appName + " | scenario_entrance = "+ scenarioEntrance);
            ABTestService abTestService = (ABTestService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(ABTestService.class.getName());
            if (abTestService == null) {
                LoggerFactory.getTraceLogger().info(TAG, "ABTestService is null");
                return false;
            }
            // A null list returns false without replying, while an empty list still succeeds and
            // sends {"result":[]}.
            List experimentList = abTestService.getExperimentParams(appName, scenarioEntrance);
            if (experimentList == null) {
                return false;
            }

            bridgeContext.sendBridgeResult(convertToJson(JSONObject.toJSON(experimentList)));
            return true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "error message = " + e.getMessage());
            return false;
        }
    }

    private boolean getABTestLogForSpmID(final H5Event event, final H5BridgeContext bridgeContext) {
        LoggerFactory.getTraceLogger().info(TAG, "ABTestSDK.ABTestExperimentList");
        if (event == null || bridgeContext == null) {
            return false;
        }

        JSONObject param = event.getParam();
        if (param == null) {
            return false;
        }
        // Starting from an empty string lets every caught failure still produce a reply,
        // {"result":""}, with a true return.
        String spmLog = "";
        try {
            // A missing spmId throws here and is caught by the outer handler, which resets spmLog
            // to the empty string.
            String spmId = param.get(SPM_ID).toString();
            LoggerFactory.getTraceLogger().info(TAG, "ABTestSDK.ABTestExperimentList spm_id = "+ spmId);
            // The inner catch takes any Throwable from the lookup or the service call and logs it;
            // spmLog then stays empty.
            try {
                ABTestService abTestService = (ABTestService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(ABTestService.class.getName());
                if (abTestService == null) {
                    LoggerFactory.getTraceLogger().info(TAG, "ABTestService is null");
                    // Once the parameter is read, a missing service is the only path that returns
                    // false without sending anything.
                    return false;
                }
                spmLog = abTestService.getLogForSpmID(spmId);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().info(TAG, "error = " + e);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "error message = " + e.getMessage());
            spmLog = "";
        }
        LoggerFactory.getTraceLogger().info(TAG, "spmlog = " + spmLog);
        // Reached both on success and after any caught failure, so the page always gets a result
        // here.
        bridgeContext.sendBridgeResult(convertToJson(JSONObject.toJSON(spmLog)));
        return true;
    }
}
