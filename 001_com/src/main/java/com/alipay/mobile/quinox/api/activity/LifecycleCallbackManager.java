package com.alipay.mobile.quinox.api.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity lifecycle points the host passes on to registered callbacks (before onCreate, before
 * onStart, after onStop), and whether the framework has finished booting.
 */
public class LifecycleCallbackManager {

    public static volatile boolean isFrameworkFinished = false;

    public interface Callback {
        void beforeActivityOnCreate();

        void beforeActivityOnStart();

        void afterActivityOnStop();
    }

    private static final List<Callback> sCallbacks = new ArrayList<Callback>();

    public static void register(Callback callback) {
        synchronized (sCallbacks) {
            sCallbacks.add(callback);
        }
    }

    private static Callback[] callbacks() {
        synchronized (sCallbacks) {
            return sCallbacks.toArray(new Callback[sCallbacks.size()]);
        }
    }

    public static void beforeActivityOnCreate() {
        for (Callback c : callbacks()) {
            c.beforeActivityOnCreate();
        }
    }

    public static void beforeActivityOnStart() {
        for (Callback c : callbacks()) {
            c.beforeActivityOnStart();
        }
    }

    public static void afterActivityOnStop() {
        for (Callback c : callbacks()) {
            c.afterActivityOnStop();
        }
    }
}
