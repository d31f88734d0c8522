/*
 * Attaches click tracking to a view through its touch-delegate slot. On each ACTION_DOWN it
 * replaces the click listener of targetView and the item-click listener of adapterView with one
 * TrackClickListener, saving the originals. That listener shares this delegate's ids, interceptor
 * manager and chained listeners: it can send subappResume and viewSwitch client events, lets the
 * interceptor manager veto the click, calls the original, runs the after-hook and then restores
 * the originals. On ACTION_CANCEL it asks TrackIntegrator to post an add for the anchor view.
 * Every event is still forwarded to the delegate the view already had.
 */
package com.alipay.mobile.monitor.track;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.android.launcher.gesture.TrackReflector;
import com.alipay.mobile.monitor.track.interceptor.ClickInterceptorManager;

public class TrackTouchDelegate extends TouchDelegate {

    private final AdapterView<?> adapterView;
    private final TrackClickListener clickListener;
    private final View targetView;
    private final View anchorView;
    /**
     * The delegate the view had before this one, if any; onTouchEvent passes every event on to it,
     * so its behaviour is kept.
     */
    private final TouchDelegate originalDelegate;

    /**
     * viewId and subappId go into the client events and the interceptor calls; resumeEnabled
     * decides whether those client events are sent.
     */
    final String viewId;
    final String subappId;
    final boolean resumeEnabled;

    ClickInterceptorManager interceptorManager;
    private OnItemClickListener originalItemClickListener;
    /**
     * Set equal to the saved original when a hook happens, and these are what TrackClickListener
     * actually calls; restoreListeners does not clear them.
     */
    OnItemClickListener chainedItemClickListener;

    private OnClickListener savedClickListener;
    OnClickListener chainedClickListener;

    public TrackTouchDelegate(AdapterView<?> adapterView, View targetView, View anchorView, ClickInterceptorManager interceptorManager,
                              TouchDelegate originalDelegate, String vid, String sid, boolean enableResume) {
        // The base class's bounds are never used, because onTouchEvent is overridden and never
        // calls super, so an empty Rect is enough.
        super(new Rect(), targetView);

        this.adapterView = adapterView;
        this.targetView = targetView;
        this.anchorView = anchorView;
        this.interceptorManager = interceptorManager;

        this.originalDelegate = originalDelegate;
        // One listener instance serves both as the item-click listener and as the click listener.
        this.clickListener = new TrackClickListener(this);

        this.viewId = vid;
        this.subappId = sid;
        this.resumeEnabled = enableResume;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    // Swaps the current click listeners for the tracking listener, keeping the originals
    private void hookListeners() {
        if (this.adapterView != null) {
            OnItemClickListener onItemClickListener = this.adapterView
                    .getOnItemClickListener();
            // The instanceof checks stop a repeated hook from saving a tracking listener as the
            // original, which would make it call itself.
            if (onItemClickListener != null && !(onItemClickListener instanceof TrackClickListener)) {
                this.originalItemClickListener = onItemClickListener;
                this.chainedItemClickListener = this.originalItemClickListener;
                this.adapterView.setOnItemClickListener(this.clickListener);
            }
        }

        if (this.targetView != null) {
            // View has no public getter for its click listener, so TrackReflector reads and writes
            // it.
            OnClickListener clickListener = TrackReflector.getInstance().getOnClickListener(this.targetView);
            if (clickListener != null && !(clickListener instanceof TrackClickListener)) {
                this.savedClickListener = clickListener;
                this.chainedClickListener = this.savedClickListener;
                TrackReflector.getInstance().setOnClickListener(this.targetView, this.clickListener);
            }
        }
    }

    /**
     * Puts back only listeners that were saved, so a view that had none keeps whatever it has now.
     * The saved fields are not cleared, so each later call reinstalls the same originals.
     */
    final void restoreListeners() {
        if (this.adapterView != null && this.originalItemClickListener != null) {
            this.adapterView.setOnItemClickListener(this.originalItemClickListener);
        }

        if (this.targetView != null && this.savedClickListener != null) {
            TrackReflector.getInstance().setOnClickListener(this.targetView, this.savedClickListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Android delivers a click after ACTION_UP, so hooking on ACTION_DOWN puts the
            // tracking listener in place before the click of the same gesture fires.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.hookListeners();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture produces no click callback, so the tracking listener never
                // restores the originals here. Instead, the anchor view and ids are handed to
                // TrackIntegrator.postAddDelegate with true and 1500L.
                TrackIntegrator.getInstance().postAddDelegate(this.anchorView, this.viewId, this.subappId, true, 1500L);
            }
        } catch (Throwable e) {
            // Failures in hooking or posting are logged and swallowed, so the event still reaches
            // the original delegate below.
            LoggerFactory.getTraceLogger().error("TrackTouchDelegate", e);
        }


        // The result is whatever the original delegate reports; with no original delegate, the
        // touch is reported as not handled.
        if (this.originalDelegate != null) {
            return this.originalDelegate.onTouchEvent(event);
        }

        return false;
    }

    public static class TrackClickListener implements OnClickListener, OnItemClickListener {
        final TrackTouchDelegate owner;

        public TrackClickListener(TrackTouchDelegate delegate) {
            this.owner = delegate;
            if (Boolean.FALSE) {
                Log.v("hackbyte ", ClassVerifier.class.toString());
            }
        }

        @Override
        public void onClick(View view) {
            boolean intercepted;
            if (this.owner.resumeEnabled) {
                LoggerFactory.getLogContext().notifyClientEvent("subappResume", this.owner.subappId);
                LoggerFactory.getLogContext().notifyClientEvent("viewSwitch", this.owner.viewId);
            }
            if (this.owner.interceptorManager != null) {
                // A true result swallows the click: the original listener and the after-hook are
                // skipped, but restoreListeners still runs.
                intercepted = this.owner.interceptorManager.handleOnClick(view, this.owner.viewId,
                        this.owner.subappId);
            } else {
                intercepted = false;
            }
            // Example: resumeEnabled true and the manager returns false, so both client events are
            // sent, the original onClick runs, then handleOnClickAfter, then the restore.
            if (this.owner.chainedClickListener != null && !intercepted) {
                this.owner.chainedClickListener.onClick(view);
                if (this.owner.interceptorManager != null) {
                    this.owner.interceptorManager.handleOnClickAfter(view);
                }
            }
            // This runs on every path, so each hook covers exactly one click, and the next
            // ACTION_DOWN hooks again.
            this.owner.restoreListeners();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            boolean intercepted;
            if (this.owner.resumeEnabled) {
                LoggerFactory.getLogContext().notifyClientEvent("subappResume", this.owner.subappId);
                LoggerFactory.getLogContext().notifyClientEvent("viewSwitch", this.owner.viewId);
            }
            if (this.owner.interceptorManager != null) {
                intercepted = this.owner.interceptorManager.handleOnItemClick(parent, view,
                        position, id, this.owner.viewId,
                        this.owner.subappId);
            } else {
                intercepted = false;
            }
            // Same order as onClick: the interceptor's veto skips the original and the after-hook,
            // and the restore below always follows.
            if (this.owner.chainedItemClickListener != null && !intercepted) {
                this.owner.chainedItemClickListener.onItemClick(parent, view, position,
                        id);
                if (this.owner.interceptorManager != null) {
                    this.owner.interceptorManager
                            .handleOnItemClickAfter(parent, view, position, id);
                }
            }
            this.owner.restoreListeners();
        }
    }
}
