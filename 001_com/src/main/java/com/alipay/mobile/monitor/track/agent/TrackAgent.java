package com.alipay.mobile.monitor.track.agent;

import android.support.v4.app.Fragment;

/**
 * Receives the fragment lifecycle for page auto-tracking.
 */
public interface TrackAgent {
    void onFragmentResume(Fragment fragment);

    void onFragmentPause(Fragment fragment);

    void onFragmentDestory(Fragment fragment);

    void onFragmentHiddenChanged(Fragment fragment, boolean hidden);
}
