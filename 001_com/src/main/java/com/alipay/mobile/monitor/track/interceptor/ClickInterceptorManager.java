package com.alipay.mobile.monitor.track.interceptor;

import android.view.View;
import android.widget.AdapterView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The click interceptors of the tracked views: any one may veto a click; a click that went
 * through is logged as an auto click of its view and sub-app.
 */
public class ClickInterceptorManager {
    private final List<ClickInterceptor> interceptors = new CopyOnWriteArrayList<ClickInterceptor>();
    private String lastViewId;
    private String lastSubappId;

    public void addInterceptor(ClickInterceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public boolean handleOnClick(View view, String viewId, String subappId) {
        lastViewId = viewId;
        lastSubappId = subappId;
        for (ClickInterceptor interceptor : interceptors) {
            try {
                if (interceptor.onClick(view)) {
                    return true;
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("ClickInterceptorManager", "onClick", e);
            }
        }
        return false;
    }

    public void handleOnClickAfter(View view) {
        reportClick(view, -1);
    }

    public boolean handleOnItemClick(AdapterView<?> parent, View view, int position, long id, String viewId, String subappId) {
        lastViewId = viewId;
        lastSubappId = subappId;
        for (ClickInterceptor interceptor : interceptors) {
            try {
                if (interceptor.onItemClick(parent, view, position, id)) {
                    return true;
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("ClickInterceptorManager", "onItemClick", e);
            }
        }
        return false;
    }

    public void handleOnItemClickAfter(AdapterView<?> parent, View view, int position, long id) {
        reportClick(view, position);
    }

    private void reportClick(View view, int position) {
        Behavor behavor = new Behavor();
        behavor.setSeedID(lastViewId);
        behavor.setAppID(lastSubappId);
        behavor.setParam1(view == null ? null : view.getClass().getName());
        if (position >= 0) {
            behavor.setParam2(String.valueOf(position));
        }
        LoggerFactory.getBehavorLogger().autoClick(behavor);
    }
}
