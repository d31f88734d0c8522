package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.pipeline.Pipeline;

import java.lang.ref.WeakReference;

/**
 * The framework as its parts see it: services by interface name, micro applications by app id,
 * the Activities on screen, pipelines, and the common UI (toast, alert, progress).
 */
public interface MicroApplicationContext {

    Application getApplicationContext();

    /** The framework service registered for the interface, created on first use; null if none. */
    <T> T findServiceByInterface(String interfaceName);

    /** The external (part-provided) service registered for the interface; null if none. */
    <T> T getExtServiceByInterface(String interfaceName);

    /** Called when a service or an application ends, so the framework forgets it. */
    void onDestroyContent(Object content);

    /** Starts the app registered under targetAppId (or brings it back); throws AppLoadException for an unknown id. */
    void startApp(String sourceAppId, String targetAppId, Bundle params);

    /** Starts the client's entry application (BaseMetaInfo.setEntry). */
    void startEntryApp(Bundle params);

    void finishApp(String sourceAppId, String targetAppId, Bundle params);

    MicroApplication findAppById(String appId);

    MicroApplication findTopRunningApp();

    void clearTopApps();

    void startActivity(MicroApplication app, Intent intent);

    void setStartActivityContext(Context context);

    WeakReference<Activity> getTopActivity();

    void updateActivity(Activity activity);

    int getActiveActivityCount();

    /** Finishes every Activity but the given one; true when any was finished. */
    boolean finishAllActivities(Activity except);

    Pipeline getPipelineByName(String name);

    void background(Activity activity);

    void exit();

    void clearState();

    void Toast(String msg, int duration);

    void Alert(String title, String msg, String positive, DialogInterface.OnClickListener positiveListener,
               String negative, DialogInterface.OnClickListener negativeListener);

    void showProgressDialog(String msg);

    void showProgressDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener);

    void dismissProgressDialog();
}
