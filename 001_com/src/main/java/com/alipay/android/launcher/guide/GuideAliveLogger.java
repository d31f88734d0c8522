/*
 * Collects parameters for one behaviour event and writes it twice on commit. The behaviour logger
 * gets the device brand in lower case, the ROM version, a fixed user-case ID and the constructor's
 * type as seed ID. A trace line lists the type and the extra parameters. addParam returns the
 * logger, so calls can be chained before commit, and it stores null values as empty strings.
 */
package com.alipay.android.launcher.guide;

import android.os.Build;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.util.LoggingUtil;

/**
 * 引导升级行为性日志
 */
public class GuideAliveLogger {
    private Behavor   behavor;
    private String    logType;

    public GuideAliveLogger(String type) {
        behavor = new Behavor();
        logType = type;
    }

    /**
     * add extra parameters to this logger
     */
    public GuideAliveLogger addParam(String key, Object value) {
        String valStr;
        if (value == null) {
            valStr = "";
        } else {
            valStr = value.toString();
        }
        behavor.addExtParam(key, valStr);
        return this;
    }

    /**
     * commit it to behavior trace logger
     */
    public void commit() {
        String brand = Build.BRAND.toLowerCase();
        behavor.setParam1(brand);
        String version = LoggerFactory.getDeviceProperty().getRomVersion();
        behavor.setParam2(version);
        behavor.setUserCaseID("GuideAliveLogger");
        behavor.setSeedID(logType);
        LoggerFactory.getBehavorLogger().event(null, behavor);

        StringBuilder sb = new StringBuilder();
        sb.append(", type: ").append(logType);
        LoggingUtil.fillBufferWithParams(sb, behavor.getExtParams(), null);
        LoggerFactory.getTraceLogger().info("GuideAliveLogger", sb.toString());
    }
}
