/*
 * Builds one process-wide manager that picks the tracking agent. If the app manifest's meta-data
 * names a class under "agent.autotrack" and that class loads, the agent is an instance of it;
 * otherwise it is a DefaultTrackAgent. The constructor resolves the agent first and then registers
 * a FragmentLifecycle with FragmentLifecycleCallbacksManager. That callback sends fragment events
 * back through getInstance().getTrackAgent(). Reads and writes of trackAgent lock on the manager
 * instance.
 */
package com.alipay.mobile.tianyanadapter.autotracker.agent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentLifecycleCallbacksManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.track.agent.DefaultTrackAgent;
import com.alipay.mobile.monitor.track.agent.TrackAgent;
import com.alipay.mobile.tianyanadapter.autotracker.interceptor.FragmentLifecycle;

public class TrackAgentManager {
    public static final String TAG = "TrackAgentManager";
    private static TrackAgentManager instance;
    private static FragmentLifecycle fragmentLifecycle = null;

    private TrackAgent trackAgent = null;

    public static final String KEY_AGENT_AUTOTRACK = "agent.autotrack";

    /**
     * Stores the default agent in trackAgent itself, so later resolveTrackAgent calls return it at
     * once.
     */
    private TrackAgent getOrCreateDefaultAgent() {
        synchronized (this) {
            if (trackAgent == null) {
                trackAgent = new DefaultTrackAgent();
            }
            return trackAgent;
        }
    }

    /**
     * Never yields null: an empty class name, a load failure or a cast failure each fall back to
     * the default agent.
     */
    private TrackAgent resolveTrackAgent() {
        synchronized (this) {
            if (trackAgent != null) {
                return trackAgent;
            }
            String agentClass = readAgentClassName();
            TrackAgent result = null;
            if (TextUtils.isEmpty(agentClass)) {
                result = getOrCreateDefaultAgent();
            } else {
                try {
                    // Needs a public no-argument constructor; a class that does not implement
                    // TrackAgent throws ClassCastException, which is caught here.
                    result = (TrackAgent) TrackAgentManager.class.getClassLoader().loadClass(agentClass).newInstance();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error(TAG, e);
                    result = getOrCreateDefaultAgent();
                }
            }
            return result;
        }
    }

    /**
     * Any failure, such as a missing package entry, is logged and gives null, which
     * resolveTrackAgent turns into the default agent.
     */
    private static String readAgentClassName() {
        Context currentContext = LoggerFactory.getLogContext().getApplicationContext();
        String agentClass = null;
        try {
            String packageName = currentContext.getPackageName();
            PackageManager pm = currentContext.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo (packageName, PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                agentClass = ai.metaData.getString(KEY_AGENT_AUTOTRACK);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return agentClass;
    }

    private TrackAgentManager() {
        this.trackAgent = resolveTrackAgent();
        // The static guard registers the fragment callback at most once per loaded class.
        if (fragmentLifecycle == null) {
            fragmentLifecycle = new FragmentLifecycle();
            FragmentLifecycleCallbacksManager.getInstance().registerActivityLifecycleCallbacks(fragmentLifecycle);
        }
    }

    public static TrackAgentManager getInstance() {
        // The first check skips locking once the manager exists; the second, inside the lock,
        // stops two threads from both constructing it.
        if (instance == null) {
            synchronized (TrackAgentManager.class) {
                if (instance == null) {
                    instance = new TrackAgentManager();
                }
            }
        }
        return instance;
    }

    public TrackAgent getTrackAgent() {
        synchronized (this) {
            return trackAgent;
        }
    }
}
