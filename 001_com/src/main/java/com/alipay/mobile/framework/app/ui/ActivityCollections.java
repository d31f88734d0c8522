/*
 * Keeps a process-wide registry of activities, held by weak references and keyed by each
 * activity's toString(), so that destroy can finish them all at once. recordActivity adds an entry
 * and prunes entries whose activity was collected. destroy finishes each live activity that is not
 * already finishing and is not the one passed in, routing each finish through the
 * FrameworkPointcutCall before, around and after hooks, then empties the registry. The singleton
 * is created lazily under the class lock.
 */
package com.alipay.mobile.framework.app.ui;

import android.app.Activity;
import android.util.Pair;

import com.alipay.mobile.aspect.FrameworkPointcutCall;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityCollections {
	private static volatile ActivityCollections instance;
	
	/**
	 * Values hold activities only weakly, so this map alone does not keep an activity alive.
	 */
	private Map<String/*activity*/, ActivityRef> activityRefs = new HashMap<String, ActivityRef>();
	private ActivityCollections() {}
	
	/**
	 * Returns the shared instance, creating it on first call, exactly as getInstance does.
	 */
	public static ActivityCollections createInstance() {
		synchronized (ActivityCollections.class) {
			if (instance == null) {
				instance = new ActivityCollections();
			}
			return instance;
		}
	}

	public void recordActivity(Activity activity) {
		synchronized (this) {
			if (activity != null) {
				String key = activity.toString();
				TraceLogger.v("ActivityCollections", "recordActivity(key="+key+")");
				// An activity already recorded under the same key keeps its existing reference.
				if (!activityRefs.containsKey(key)) {
					activityRefs.put(key, new ActivityRef(this, activity));
				}

                // Drop entries whose activity has been garbage collected
                Iterator<String> it = activityRefs.keySet().iterator();
                // Stale keys are gathered first and removed after the loop, because calling
                // activityRefs.remove inside the loop would throw ConcurrentModificationException.
                List<String> refsToRemove = new ArrayList<String>();
                while (it.hasNext()) {
                    String key2 = it.next();
                    if (activityRefs.get(key2).get() == null) {
                        refsToRemove.add(key2);
                    }
                }

                for (String keyToRemove : refsToRemove) {
                    activityRefs.remove(keyToRemove);
                }
			}
		}
	}
	
	public static ActivityCollections getInstance() {
		synchronized (ActivityCollections.class) {
			if (instance == null) {
				instance = new ActivityCollections();
			}
			return instance;
		}
	}
	
	/**
	 * Does nothing when no instance exists or the registry is empty; entries whose activity was
	 * collected are skipped.
	 */
	public static void destroy(Activity currentActivity) {
		synchronized (ActivityCollections.class) {
			if ( null != instance ) {
				Collection<ActivityRef> activityRefCollections = instance.activityRefs.values();
				if (activityRefCollections == null || activityRefCollections.isEmpty()) 
						return;
				for (ActivityRef activityRef : activityRefCollections) {
					Activity activity = activityRef.get();
					if (activity != null && !activity.isFinishing() && activity != currentActivity) {
	                    // Aspect before
                        String pointcut = null;
                        // Only BaseActivity and BaseFragmentActivity get a signature; for any
                        // other activity the hooks receive a null pointcut.
                        if(activity instanceof BaseActivity){
                        	pointcut = "void com.alipay.mobile.framework.app.ui.BaseActivity.finish()";
                        }else if (activity instanceof com.alipay.mobile.framework.app.ui.BaseFragmentActivity ){
                        	pointcut = "void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.finish()";
                        }
                    	Object[] args = new Object[]{};
                    	FrameworkPointcutCall.onCallBefore(pointcut, activity, args);
                        
                        // Aspect around
                    	Pair<Boolean, ?> result = FrameworkPointcutCall.onCallAround(pointcut, activity, args);
                    	// When the around hook returns a pair whose first element is true,
                    	// finish() is not called here; a null result or a false first element lets
                    	// finish() run.
                    	if (result != null) {
                    		if (!result.first) {
                    			activity.finish();
                    			// Nulling the local means onCallAfter receives null for an
                    			// activity finished here, and the activity itself when the around
                    			// hook took over.
                    			activity = null;
                    		}
                    	} else {
                    		activity.finish();
                    		activity = null;
                    	}
	                    // Aspect after
	                    FrameworkPointcutCall.onCallAfter(pointcut, activity, args);
					}
				}
				// Runs after the loop, so skipped entries, including currentActivity, are dropped
				// as well.
				instance.activityRefs.clear();
			}
		}
	}
}
