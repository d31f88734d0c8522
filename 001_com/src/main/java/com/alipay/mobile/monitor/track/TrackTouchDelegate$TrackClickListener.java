package com.alipay.mobile.monitor.track;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Stands in for both listener kinds while hooked. It reports the click, lets interceptors veto it,
 * calls the saved listener, then restores the originals.
 */
public class TrackTouchDelegate$TrackClickListener implements OnClickListener, OnItemClickListener {
    final TrackTouchDelegate owner;

    public TrackTouchDelegate$TrackClickListener(TrackTouchDelegate delegate) {
        this.owner = delegate;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public void onClick(View view) {
        boolean intercepted;
        // The resume and view-switch events are sent even when an interceptor later vetoes the
        // click.
        if (this.owner.resumeEnabled) {
            LoggerFactory.getLogContext().notifyClientEvent("subappResume", this.owner.subappId);
            LoggerFactory.getLogContext().notifyClientEvent("viewSwitch", this.owner.viewId);
        }
        if (this.owner.interceptorManager != null) {
            intercepted = this.owner.interceptorManager.handleOnClick(view, this.owner.viewId,
                    this.owner.subappId);
        } else {
            intercepted = false;
        }
        // The after-hook runs only when the saved listener actually ran.
        if (this.owner.chainedClickListener != null && !intercepted) {
            this.owner.chainedClickListener.onClick(view);
            if (this.owner.interceptorManager != null) {
                this.owner.interceptorManager.handleOnClickAfter(view);
            }
        }
        // Restoring happens on every path, including a vetoed click, so the view is hooked for one
        // click only.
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
        if (this.owner.chainedItemClickListener != null && !intercepted) {
            this.owner.chainedItemClickListener.onItemClick(parent, view, position,
                    id);
            if (this.owner.interceptorManager != null) {
                this.owner.interceptorManager
                        .handleOnItemClickAfter(parent, view, position, id);
            }
        }
        // As in onClick, the originals come back whether or not the click was passed on.
        this.owner.restoreListeners();
    }
}
