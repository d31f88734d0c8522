// Stands in for the lifecycle callback interface of the app's customised support-v4 Fragment (not in the served jar).
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;

public interface FragmentLifecycleCallbacks {

    void onAttach(Fragment f, Context context);

    void onCreate(Fragment f, Bundle savedInstanceState);

    void onActivityCreated(Fragment f, Bundle savedInstanceState);

    void onStart(Fragment f);

    void onResume(Fragment f);

    void onPause(Fragment f);

    void onStop(Fragment f);

    void onSaveInstanceState(Fragment f, Bundle outState);

    void onDestroyView(Fragment f);

    void onDestory(Fragment f);

    void onDetach(Fragment f);

    void onHiddenChanged(Fragment f, boolean hidden);
}
