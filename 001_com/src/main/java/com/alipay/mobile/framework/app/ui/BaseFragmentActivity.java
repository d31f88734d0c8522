package com.alipay.mobile.framework.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.support.v4.app.FragmentActivity;

import com.alipay.mobile.aspect.FrameworkPointcutExecution;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;

/**
 * Base of the client's Fragment Activities: knows its micro application (mApp) and the framework
 * (mMicroApplicationContext), passes its lifecycle to ActivityHelper and shows the framework's
 * alert.
 */
public class BaseFragmentActivity extends FragmentActivity {

    public ActivityApplication mApp;
    public MicroApplicationContext mMicroApplicationContext;
    private ActivityHelper mActivityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        mMicroApplicationContext = agent == null ? null : agent.getMicroApplicationContext();
        mActivityHelper = new ActivityHelper(this);
        mApp = mActivityHelper.getApp();
    }

    public ActivityApplication getActivityApplication() {
        return mApp;
    }

    public String getAppTrackId() {
        return mApp == null ? null : mApp.getAppId();
    }

    public void toast(String msg, int period) {
        mMicroApplicationContext.updateActivity(this);
        mMicroApplicationContext.Toast(msg, period);
    }

    public void alert(String title, String msg, String positive, DialogInterface.OnClickListener positiveListener,
                      String negative, DialogInterface.OnClickListener negativeListener) {
        mMicroApplicationContext.updateActivity(this);
        mMicroApplicationContext.Alert(title, msg, positive, positiveListener, negative, negativeListener);
    }

    public void showProgressDialog(String msg) {
        mMicroApplicationContext.updateActivity(this);
        mMicroApplicationContext.showProgressDialog(msg);
    }

    public void dismissProgressDialog() {
        mMicroApplicationContext.dismissProgressDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityHelper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mActivityHelper.onNewIntent(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Pair<Boolean, Object> around = FrameworkPointcutExecution.onExecutionAround(
                "boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchKeyEvent(KeyEvent)", this, new Object[]{event});
        if (around != null && Boolean.TRUE.equals(around.first)) {
            return !(around.second instanceof Boolean) || (Boolean) around.second;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onUserLeaveHint() {
        FrameworkPointcutExecution.onExecutionBefore("void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.onUserLeaveHint()", this, new Object[0]);
        super.onUserLeaveHint();
        mActivityHelper.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mActivityHelper.onWindowFocusChanged(hasFocus);
    }
}
