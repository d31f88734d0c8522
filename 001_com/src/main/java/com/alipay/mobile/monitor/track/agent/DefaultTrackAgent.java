package com.alipay.mobile.monitor.track.agent;

import android.support.v4.app.Fragment;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * A fragment that comes on screen (resumed, or shown again) is logged as an auto-opened page; its
 * leaving (paused, hidden, destroyed) as an auto event of that page.
 */
public class DefaultTrackAgent implements TrackAgent {

    @Override
    public void onFragmentResume(Fragment fragment) {
        LoggerFactory.getBehavorLogger().autoOpenPage(pageBehavor(fragment, "resume"));
    }

    @Override
    public void onFragmentPause(Fragment fragment) {
        LoggerFactory.getBehavorLogger().autoEvent(pageBehavor(fragment, "pause"));
    }

    @Override
    public void onFragmentDestory(Fragment fragment) {
        LoggerFactory.getBehavorLogger().autoEvent(pageBehavor(fragment, "destroy"));
    }

    @Override
    public void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        if (hidden) {
            LoggerFactory.getBehavorLogger().autoEvent(pageBehavor(fragment, "hidden"));
        } else {
            LoggerFactory.getBehavorLogger().autoOpenPage(pageBehavor(fragment, "shown"));
        }
    }

    private static Behavor pageBehavor(Fragment fragment, String state) {
        Behavor behavor = new Behavor();
        behavor.setViewID(fragment.getClass().getName());
        behavor.setParam3(state);
        return behavor;
    }
}
