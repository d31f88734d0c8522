/*
 * Drives a plugin Activity instance that the system never launched, on behalf of the host Activity
 * that it did launch. attachToHost reads the host's internal fields by reflection and feeds them
 * to the plugin's hidden attach method. It then gives the plugin the host's window and makes the
 * host's base context name the plugin as its outer context. Lifecycle calls then reach the
 * plugin's protected callbacks through a private Instrumentation, or by reflective invoke/call on
 * pluginReflector. A few public callbacks are called directly. SGProxyActivity calls attachToHost
 * before onCreate.
 */
package com.alibaba.wireless.security.framework;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.wireless.security.framework.file.Reflect;
import com.alibaba.wireless.security.framework.file.ReflectException;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public  class  PluginActivityDelegate  {

    Activity pluginActivity;
    Application application;
    /**
     * Wraps the host activity so its private framework fields can be read by name for attach.
     */
    Reflect hostReflector;
    /**
     * Wraps the plugin activity so non-public Activity methods such as attach and
     * onSaveInstanceState can be invoked by name.
     */
    Reflect pluginReflector;
    Activity hostActivity;
    /**
     * Passed into each PluginInstrumentation built during attach.
     */
    PluginRecord pluginInfo;

    /**
     * A fresh Instrumentation, separate from the host's, used here only to dispatch lifecycle
     * callbacks into pluginActivity.
     */
    Instrumentation instrumentation;

    public PluginActivityDelegate(Activity hostActivity,Activity pluginActivity,Application application,PluginRecord pluginInfo){

        this.hostActivity=hostActivity;
        this.pluginActivity=pluginActivity;
        this.application = application;
        this.pluginInfo=pluginInfo;

        instrumentation=new Instrumentation();
        hostReflector = Reflect.wrap(hostActivity);
        pluginReflector = Reflect.wrap(pluginActivity);
    }



    public    View    onCreateView( View paramView,  String                paramString, Context                 paramContext,  AttributeSet paramAttributeSet)
    {
        // The view factory callbacks go straight to the plugin, so its own view inflation hooks
        // decide what is created.
        return pluginActivity.onCreateView(paramView, paramString, paramContext, paramAttributeSet);
    }


    public   View onCreateView(String paramString,  Context  paramContext, AttributeSet paramAttributeSet)
    {
        return pluginActivity.onCreateView(paramString, paramContext, paramAttributeSet);
    }

    public void attachToHost( ){


        // Attach sets the base context, so a non-null one means the plugin is already attached and
        // a repeated call does nothing.
        if (pluginActivity.getBaseContext()!=null){
            return ;
        }
        try{
            // The host's own Instrumentation is wrapped with pluginInfo into a new
            // PluginInstrumentation, which every branch below hands to attach.
            Instrumentation hostInstrumentation=(Instrumentation) hostReflector.getField("mInstrumentation");

            // Activity.attach takes different arguments on each platform level
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
                // This oldest form also takes mLastNonConfigurationChildInstances. The fifth
                // argument turns a null mEmbeddedID into 0 so that slot always gets a value, and
                // the same field is passed again in its own later slot. A null plugin application
                // falls back to the host's.
                pluginReflector.invoke("attach", hostActivity,
                        hostReflector.getField("mMainThread"),
                        new PluginInstrumentation(hostInstrumentation,pluginInfo),
                        hostReflector.getField("mToken"),
                        hostReflector.getField("mEmbeddedID") ==null?0:hostReflector.getField("mEmbeddedID"),
                        application == null ? hostActivity.getApplication() : application,
                        hostActivity.getIntent(),
                        hostReflector.getField("mActivityInfo"),
                        hostActivity.getTitle(),
                        hostActivity.getParent(),
                        hostReflector.getField("mEmbeddedID"),
                        hostActivity.getLastNonConfigurationInstance(),
                        hostReflector.getField("mLastNonConfigurationChildInstances"),
                        hostReflector.getField("mCurrentConfig"));

            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)&&(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)) {
                // From Honeycomb up to, but not including, Lollipop, the child-instances argument
                // is dropped.
                pluginReflector.invoke("attach", hostActivity,
                        hostReflector.getField("mMainThread"),
                        new PluginInstrumentation(hostInstrumentation,pluginInfo),
                        hostReflector.getField("mToken"),
                        hostReflector.getField("mEmbeddedID") ==null?0:hostReflector.getField("mEmbeddedID"),
                        application == null ? hostActivity.getApplication() : application,
                        hostActivity.getIntent(),
                        hostReflector.getField("mActivityInfo"),
                        hostActivity.getTitle(),
                        hostActivity.getParent(),
                        hostReflector.getField("mEmbeddedID"),
                        hostActivity.getLastNonConfigurationInstance(),
                        hostReflector.getField("mCurrentConfig"));

            } else if (Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP) {
            	// Lollipop adds mVoiceInteractor as the last argument.
            	pluginReflector.invoke("attach", hostActivity,
                        hostReflector.getField("mMainThread"),
                        new PluginInstrumentation(hostInstrumentation,pluginInfo),
                        hostReflector.getField("mToken"),
                        hostReflector.getField("mEmbeddedID") ==null?0:hostReflector.getField("mEmbeddedID"),
                        application == null ? hostActivity.getApplication() : application,
                        hostActivity.getIntent(),
                        hostReflector.getField("mActivityInfo"),
                        hostActivity.getTitle(),
                        hostActivity.getParent(),
                        hostReflector.getField("mEmbeddedID"),
                        hostActivity.getLastNonConfigurationInstance(),
                        hostReflector.getField("mCurrentConfig"),
                        hostReflector.getField("mVoiceInteractor"));
            } else if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP) {
				// Above Lollipop, mReferrer is inserted before mVoiceInteractor, so the argument
				// order must stay exactly as written.
				pluginReflector.invoke("attach", hostActivity,
                        hostReflector.getField("mMainThread"),
                        new PluginInstrumentation(hostInstrumentation,pluginInfo),
                        hostReflector.getField("mToken"),
                        hostReflector.getField("mEmbeddedID") ==null?0:hostReflector.getField("mEmbeddedID"),
                        application == null ? hostActivity.getApplication() : application,
                        hostActivity.getIntent(),
                        hostReflector.getField("mActivityInfo"),
                        hostActivity.getTitle(),
                        hostActivity.getParent(),
                        hostReflector.getField("mEmbeddedID"),
                        hostActivity.getLastNonConfigurationInstance(),
                        hostReflector.getField("mCurrentConfig"),
                        hostReflector.getField("mReferrer"),
                        hostReflector.getField("mVoiceInteractor"));
            }  

            // The plugin now shares the host's window, so the plugin's setContentView draws onto
            // the host's screen.
            pluginReflector.setField("mWindow", hostActivity.getWindow());

            // The shared window's callbacks are pointed at the plugin, so window events are
            // dispatched to the plugin rather than the host.
            pluginActivity.getWindow().setCallback(pluginActivity);

            
            // The host's base context then reports the plugin as its outer context.
            Reflect.wrap(hostActivity.getBaseContext()).invoke("setOuterContext", pluginActivity);


        } catch(ReflectException e) {
            // Only reflective failures are caught. They are printed, and SGProxyActivity still
            // goes on to call onCreate.
            e.printStackTrace();
        }
    }

    public void onNewIntent(Intent intent) {

        // Instrumentation's callActivityOn* methods reach callbacks that Activity declares
        // protected, which this class could not call directly.
        instrumentation.callActivityOnNewIntent(pluginActivity, intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {

        pluginActivity.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {

        instrumentation.callActivityOnCreate(pluginActivity, savedInstanceState);
    }

    public void dump(String  paramString, FileDescriptor  paramFileDescriptor,  PrintWriter  paramPrintWriter, String[]  paramArrayOfString)
    {
        this.pluginActivity.dump(paramString, paramFileDescriptor, paramPrintWriter, paramArrayOfString);
    }

    public boolean  onKeyDown(int paramInt,  KeyEvent  paramKeyEvent)
    {
        // The plugin's result is returned to the proxy as its own.
        return pluginActivity.onKeyDown(paramInt, paramKeyEvent);
    }

    public Reflect getPluginReflector() {
        return pluginReflector;
    }

    public  void onSaveInstanceState(Bundle  paramBundle)
    {
        // onSaveInstanceState is protected in Activity, so it is invoked by name through the
        // reflector.
        this.getPluginReflector().invoke("onSaveInstanceState", paramBundle);
    }

    public void onStart() {
        instrumentation.callActivityOnStart(pluginActivity);


    }

    public void onRestoreInstanceState(Bundle  paramBundle)
    {
        // Protected like onSaveInstanceState, so it is also invoked reflectively.
        this.getPluginReflector().invoke("onRestoreInstanceState", paramBundle);
    }

    public void onResume() {

        instrumentation.callActivityOnResume(pluginActivity);
    }

    public void onDestroy() {


        instrumentation.callActivityOnDestroy(pluginActivity);
    }


    public  void onStop()
    {
        instrumentation.callActivityOnStop(pluginActivity);
    }

    public void onRestart() {
        instrumentation.callActivityOnRestart(pluginActivity);
    }

    public void onPause() {
        instrumentation.callActivityOnPause(pluginActivity);
    }




    public  void onBackPressed()
    {
        this.pluginActivity.onBackPressed();
    }


    public void onPostResume() {
        // onPostResume is protected and has no Instrumentation helper here, so it is called
        // through the reflector.
        this.getPluginReflector().call("onPostResume");
    }

    public  void onDetachedFromWindow()
    {
        // Public in Activity, so it is called directly, like onBackPressed above.
        this.pluginActivity.onDetachedFromWindow();
    }

}
