// Stands in for the registry of the app's customised support-v4 Fragment (not in the served jar): holds the
// registered FragmentLifecycleCallbacks. The served Fragment of support-v4 19.1.0 reports to no one.
package android.support.v4.app;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FragmentLifecycleCallbacksManager {

    private static final FragmentLifecycleCallbacksManager INSTANCE = new FragmentLifecycleCallbacksManager();

    private final List<FragmentLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<FragmentLifecycleCallbacks>();

    public static FragmentLifecycleCallbacksManager getInstance() {
        return INSTANCE;
    }

    public void registerActivityLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        callbacks.add(callback);
    }
}
