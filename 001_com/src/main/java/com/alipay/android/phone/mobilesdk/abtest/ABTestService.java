package com.alipay.android.phone.mobilesdk.abtest;

import com.alipay.mobile.framework.service.ext.ExternalService;

import java.util.List;

/**
 * The A/B experiments the user takes part in.
 */
public abstract class ABTestService extends ExternalService {

    /** The parameters of the experiments of an app's scenario; null when there are none. */
    public abstract List getExperimentParams(String appName, String scenarioEntrance);

    /** The experiment marks to log with the given spm id. */
    public abstract String getLogForSpmID(String spmId);
}
