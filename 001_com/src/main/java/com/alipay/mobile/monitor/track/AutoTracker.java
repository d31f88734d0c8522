package com.alipay.mobile.monitor.track;

import android.view.View;

/**
 * Entry of the automatic click tracking of a page's views.
 */
public class AutoTracker {
    private final TrackAutoHelper helper = new TrackAutoHelper();

    public static AutoTracker getInstance() {
        return AutoTrackerHolder.tracker;
    }

    /** The page (viewId of subappId) shown in view gets its clickable views tracked, once while it is shown. */
    public void autoTrack(View view, String viewId, String subappId) {
        helper.track(view, viewId, subappId);
    }
}
