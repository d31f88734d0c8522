package com.alipay.android.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alipay.android.app.base.pay.IActivityAdapter;

/**
 * Base of the cash desk's own activities: one that has a screen adapter hands its life cycle and
 * back key to it.
 */
public class AbsActivity extends Activity {
    protected IActivityAdapter adapter;

    /** The screen this activity hosts; none by default. */
    protected IActivityAdapter createAdapter() {
        return null;
    }

    public IActivityAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createAdapter();
        if (adapter != null)
            adapter.onCreate(savedInstanceState, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null)
            adapter.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (adapter != null)
            adapter.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null)
            adapter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null)
            adapter.onWindowSizeChanged(newConfig.screenWidthDp, newConfig.screenHeightDp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (adapter != null && keyCode == KeyEvent.KEYCODE_BACK && adapter.onKeyBack(keyCode))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (adapter != null && adapter.onBackPressed())
            return;
        super.onBackPressed();
    }
}
