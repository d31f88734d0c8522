package com.alipay.mobile.monitor.track.interceptor;

import android.view.View;
import android.widget.AdapterView;

import com.alipay.android.hackbyte.ClassVerifier;

public interface ClickInterceptor {

    /**
     * Always String.class; the ternary only keeps a reference to ClassVerifier.
     */
    Class sInjector = Boolean.TRUE ? String.class : ClassVerifier.class;

    /**
     * The returned boolean is treated as a veto: true stops the original listener from being
     * called.
     */
    boolean onClick(View view);

    boolean onItemClick(AdapterView<?> parent, View view, int position, long id);

}
