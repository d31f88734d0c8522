/*
 * Receives fragment lifecycle callbacks and forwards only resume, pause, destroy and hidden-change
 * events to the manager's track agent; the other callbacks do nothing. Each forward goes through
 * TrackAgentManager.getInstance(), so the first event creates the manager if it does not exist
 * yet.
 */
package com.alipay.mobile.tianyanadapter.autotracker.interceptor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentLifecycleCallbacks;

import com.alipay.mobile.tianyanadapter.autotracker.agent.TrackAgentManager;

public class FragmentLifecycle implements FragmentLifecycleCallbacks {

    @Override
    public void onAttach(Fragment f, Context context) {

    }

    @Override
    public void onCreate(Fragment f, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Fragment f, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Fragment f) {

    }

    @Override
    public void onResume(Fragment f) {
        // getTrackAgent is never null here, because agent resolution always falls back to a
        // default agent.
        TrackAgentManager.getInstance().getTrackAgent().onFragmentResume(f);
    }

    @Override
    public void onPause(Fragment f) {
        TrackAgentManager.getInstance().getTrackAgent().onFragmentPause(f);
    }

    @Override
    public void onStop(Fragment f) {

    }

    @Override
    public void onSaveInstanceState(Fragment f, Bundle outState) {

    }

    @Override
    public void onDestroyView(Fragment f) {

    }

    @Override
    public void onDestory(Fragment f) {
        TrackAgentManager.getInstance().getTrackAgent().onFragmentDestory(f);
    }

    @Override
    public void onDetach(Fragment f) {

    }

    @Override
    public void onHiddenChanged(Fragment f, boolean hidden) {
        // The hidden flag is passed through unchanged, so the agent sees both hide and show
        // transitions.
        TrackAgentManager.getInstance().getTrackAgent().onFragmentHiddenChanged(f, hidden);
    }
}
