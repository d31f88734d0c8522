package com.alipay.mobile.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The launcher screen's behaviour, loaded by the host's LauncherActivity from the manifest's
 * meta-data "agent.activity": LauncherActivity hands it its lifecycle (preInit at create,
 * postInit once the framework has booted, bootFinish and preLoad after the first window focus)
 * and its input. This base does what every agent shares; the client's agent adds its screens.
 */
public class LauncherActivityAgent {

    public static final String PIPELINE_CLIENT_STARTED = "com.alipay.mobile.client.STARTED";

    protected MicroApplicationContext mMicroApplicationContext;
    private Activity mLauncherActivity;

    public void attachMicroApplicationContext(Object microApplicationContext) {
        mMicroApplicationContext = (MicroApplicationContext) microApplicationContext;
    }

    public void attachBaseContext() {
    }

    public void onCreate() {
    }

    public void preInit(Activity activity) {
        mLauncherActivity = activity;
    }

    public void postInit(Activity activity) {
    }

    public void bootFinish(Activity activity) {
    }

    public void preLoad(Activity activity) {
    }

    /** The agent's resources: the application's (host) resources. */
    public Resources getResources() {
        return mLauncherActivity == null ? null : mLauncherActivity.getApplication().getResources();
    }

    public AssetManager getAssets() {
        return mLauncherActivity == null ? null : mLauncherActivity.getApplication().getAssets();
    }

    /** The class loader of the agent's own part. */
    public ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }

    public void onStart() {
    }

    /** The client has started once its launcher screen is back in front with the framework up. */
    public void onResume() {
        if (mMicroApplicationContext != null) {
            mMicroApplicationContext.getPipelineByName(PIPELINE_CLIENT_STARTED).start();
        }
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void finish() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onUserLeaveHint() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /** False: the activity handles the touch itself. */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /** False: the key goes on to the activity. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** False: the activity's own back handling runs. */
    public boolean onBackPressed() {
        return false;
    }
}
