package com.alipay.mobile.monitor.track;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.monitor.track.interceptor.ClickInterceptorManager;

import java.lang.ref.WeakReference;

/**
 * The auto tracker of pages and clicks. Entering, leaving and clicking a page (a view of a
 * class, within a sub app) are written as auto behaviours; the clickable views of a page get a
 * TrackTouchDelegate, which tells each click to the click interceptors and sets the current
 * sub app and view.
 */
public class TrackIntegrator {

    private static final String TAG = "TrackIntegrator";
    private static final long PAGE_FINISH_DELAY = 500L;

    private static TrackIntegrator sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ClickInterceptorManager interceptorManager = new ClickInterceptorManager();
    private int entityContentTagId;
    private WeakReference<View> currentView;
    private String currentViewId;
    private String currentSubappId;
    private long enterTime;

    public static synchronized TrackIntegrator getInstance() {
        if (sInstance == null) {
            sInstance = new TrackIntegrator();
        }
        return sInstance;
    }

    public ClickInterceptorManager getClickInterceptorManager() {
        return interceptorManager;
    }

    /** The view tag key under which a view names the content (entity) it shows. */
    public void setEntityContentTagId(int tagId) {
        this.entityContentTagId = tagId;
    }

    private Behavor behavor(View view, String viewId, String subappId) {
        Behavor behavor = new Behavor();
        behavor.setUserCaseID("autoTrack");
        behavor.setViewID(viewId);
        behavor.setAppID(subappId);
        if (view != null && entityContentTagId != 0) {
            Object entity = view.getTag(entityContentTagId);
            if (entity != null) {
                behavor.addExtParam("entityContent", entity.toString());
            }
        }
        return behavor;
    }

    /** The page (viewId, of subappId, opened from refSubappId) is on screen. */
    public void enterView(View view, String viewId, String subappId, String refSubappId) {
        currentView = new WeakReference<View>(view);
        currentViewId = viewId;
        currentSubappId = subappId;
        enterTime = SystemClock.elapsedRealtime();
        LoggerFactory.getLogContext().notifyClientEvent("viewSwitch", viewId);
        Behavor behavor = behavor(view, viewId, subappId);
        behavor.setSeedID("enterView");
        behavor.addExtParam("refAppId", refSubappId);
        LoggerFactory.getBehavorLogger().autoOpenPage(behavor);
        postAddDelegate(view, viewId, subappId, false, PAGE_FINISH_DELAY);
    }

    /** The page leaves the screen; its stay time is written. */
    public void leaveView(View view, String viewId) {
        Behavor behavor = behavor(view, viewId, currentSubappId);
        behavor.setSeedID("leaveView");
        if (viewId != null && viewId.equals(currentViewId) && enterTime > 0) {
            behavor.addExtParam("stayTime", String.valueOf(SystemClock.elapsedRealtime() - enterTime));
        }
        LoggerFactory.getBehavorLogger().autoEvent(behavor);
        if (viewId != null && viewId.equals(currentViewId)) {
            currentView = null;
            currentViewId = null;
            enterTime = 0;
        }
    }

    /** A click on the page (viewId, of subappId). */
    public void clickView(View view, String viewId, String subappId) {
        Behavor behavor = behavor(view, viewId, subappId);
        behavor.setSeedID("clickView");
        LoggerFactory.getBehavorLogger().autoClick(behavor);
    }

    /** The current page has finished loading: its views get tracked now. */
    public void onPageFinishInitializing() {
        View view = currentView == null ? null : currentView.get();
        if (view != null) {
            postAddDelegate(view, currentViewId, currentSubappId, false, PAGE_FINISH_DELAY);
        }
    }

    /** After delay ms, every clickable view under anchor gets a TrackTouchDelegate. */
    public void postAddDelegate(final View anchor, final String viewId, final String subappId,
            final boolean enableResume, long delay) {
        if (anchor == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    addDelegates(anchor, anchor, viewId, subappId, enableResume);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error(TAG, "postAddDelegate", e);
                }
            }
        }, delay);
    }

    private void addDelegates(View anchor, View view, String viewId, String subappId, boolean enableResume) {
        TouchDelegate current = view.getTouchDelegate();
        boolean tracked = current instanceof TrackTouchDelegate;
        if (view instanceof AdapterView) {
            if (!tracked) {
                view.setTouchDelegate(new TrackTouchDelegate((AdapterView<?>) view, view, anchor, interceptorManager,
                        current, viewId, subappId, enableResume));
            }
            return;
        }
        if (view.isClickable() && view.hasOnClickListeners() && !tracked) {
            view.setTouchDelegate(new TrackTouchDelegate(null, view, anchor, interceptorManager, current, viewId,
                    subappId, enableResume));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addDelegates(anchor, group.getChildAt(i), viewId, subappId, enableResume);
            }
        }
    }
}
