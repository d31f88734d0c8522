package com.alipay.mobile.healthcommon.H5Plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ext.PermissionGuideService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.healthcommon.log.ConfigModel;
import com.alipay.mobile.healthcommon.log.MdapLogger;
import com.alipay.mobile.healthcommon.sdk.IPedometer;
import com.alipay.mobile.healthcommon.sdk.PedometerFactory;
import com.alipay.mobile.healthcommon.sdk.SamsungPedometer;
import com.alipay.mobile.healthcommon.stepcounter.APExtStepService;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Timer;

/**
 * The H5 action "healthKitRequest": answers a page with today's step count (stepCount, sign,
 * startTime, endTime, timezoneId; errorCode 0, or 1 when the count did not come within "timeout" ms).
 * The count comes from the step process (cmd getSteps), which hands it to APMainStepService and from
 * there to the listener set here. When the step counter was found blocked and "showAlert" is set, the
 * permission guide is started.
 */
public class H5HealthKitPlugin extends H5SimplePlugin {
    private static final long DEFAULT_TIMEOUT = 5000;
    private static GetStepsListener getStepsListener;
    int lastCallbackSteps = -1;
    int queryErrorCount = 0;
    private long startTime;
    private long endTime;

    /** Takes the count of a getSteps query. */
    public interface GetStepsListener {
        void onStepCount(int stepCount);
    }

    public static GetStepsListener getGetStepsListener() {
        return getStepsListener;
    }

    /** Hex SHA-1 of the value with the signed-in user's id, so a page can tell the value was not changed. */
    public static String genSignature(Context context, String value) {
        try {
            AuthService authService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .getExtServiceByInterface(AuthService.class.getName());
            String userId = authService != null && authService.getUserInfo() != null ? authService.getUserInfo().getUserId() : null;
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((value + "|" + (userId == null ? "" : userId)).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
            return "";
        }
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction("healthKitRequest");
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        if (!"healthKitRequest".equals(event.getAction())) {
            return false;
        }
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        JSONObject param = event.getParam();
        long timeout = param.containsKey("timeout") ? param.getLongValue("timeout") : DEFAULT_TIMEOUT;
        boolean showAlert = param.getBooleanValue("showAlert");

        Calendar today = Calendar.getInstance();
        this.endTime = today.getTimeInMillis();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        this.startTime = today.getTimeInMillis();

        long queryStart = System.currentTimeMillis();
        MdapLogger logger = new MdapLogger("H5getSteps");
        JSONObject result = new JSONObject();
        // a page that asks to be shown the step source gets the vendor's own consent request, answered by PermissionResultListener
        if (param.getBooleanValue("showSource")) {
            IPedometer pedometer = PedometerFactory.getInstance(context).getPedometer();
            if (pedometer instanceof SamsungPedometer) {
                ((SamsungPedometer) pedometer).requestPermissions(new PermissionResultListener(this, context, result, bridgeContext, logger));
                return true;
            }
        }
        boolean[] timeoutFlag = new boolean[1];
        Timer timer = new Timer();
        getStepsListener = new StepsCallback(this, timer, timeoutFlag, result, context, bridgeContext, queryStart, logger);
        timer.schedule(new TimeoutTask(this, timeoutFlag, result, bridgeContext, logger, context, timeout), timeout);
        // the step process checks the sensor 1.5 s after the query registers it
        new Timer().schedule(new AlertCheckTask(this, context, showAlert), 2000);
        queryStepCount(context, 0);
        return true;
    }

    /** Asks the step process for the count; it answers through APMainStepService. */
    final void queryStepCount(Context context, int loopNum) {
        LoggerFactory.getTraceLogger().info("PedoMeter", "H5HealthKitPlugin#queryStepCount loop " + loopNum);
        Intent intent = new Intent(context, APExtStepService.class);
        Bundle bundle = new Bundle();
        bundle.putString("cmd", "getSteps");
        bundle.putString("source", "h5");
        intent.putExtras(bundle);
        context.startService(intent);
    }

    final boolean hasLocationManager() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(PermissionGuideService.class.getName()) != null;
    }

    final boolean startPermissionGuide() {
        if (ConfigModel.isNewGuideAutostart()) {
            return NewPermissionGuide.startAutostartGuide();
        }
        return OldPermissionGuide.startPermissionGuide2("PedometerAutostart");
    }

    final long getStartTime() {
        return this.startTime;
    }

    final long getEndTime() {
        return this.endTime;
    }
}
