package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * A call from an H5 page: the action, its parameters, the page (or other target) it came from and that page's
 * activity.
 */
public class H5Event {

    /** The errors a plugin can answer an event with. */
    public enum Error {
        NONE,
        NOT_FOUND,
        INVALID_PARAM,
        UNKNOWN_ERROR,
        FORBIDDEN
    }

    private final String action;
    private final JSONObject param;
    private final Object target;
    private final Activity activity;

    public H5Event(String action, JSONObject param, Object target, Activity activity) {
        this.action = action;
        this.param = param == null ? new JSONObject() : param;
        this.target = target;
        this.activity = activity;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public Object getTarget() {
        return target;
    }

    public Activity getActivity() {
        return activity;
    }
}
