/*
 * Replaces the platform Instrumentation so activities packaged in bundles can be started, created
 * and restored. When an intent names a class the package manager doesn't resolve,
 * execStartActivity points it at StubActivity and queues the real class name. newActivity later
 * takes a name from that queue when asked for StubActivity and loads the class with its bundle's
 * class loader. callActivityOnCreate swaps each activity's base context for a QuinoxContext.
 * callActivityOnSaveInstanceState records in a file which bundle owns the saved state, and
 * loadSavedBundleName reads and deletes that file on the next create.
 */
package com.alipay.mobile.quinox.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.api.activity.ActivityRouter;
import com.alipay.mobile.quinox.api.activity.ActivityRouterManager;
import com.alipay.mobile.quinox.api.activity.LifecycleCallbackManager;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.classloader.BundleClassLoader;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.resources.BundleResources;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.bytedata.ByteOrderDataUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressWarnings("unused")
public class QuinoxInstrumentation extends Instrumentation{
	private LauncherApplication application;
	/**
	 * Set after the first callApplicationOnCreate; from then on a repeated application create is
	 * skipped and newApplication returns the existing application.
	 */
	private boolean applicationCreated = false;
    /**
     * Class names of bundle activities waiting to be created, in start order. execStartActivity
     * offers one name for each intent it redirects to StubActivity, and newActivity polls one name
     * for each StubActivity it builds. Being a LinkedBlockingQueue, it can be offered to and
     * polled from different threads.
     */
    private BlockingQueue                   stubTargetQueue;

	/**
	 * The Instrumentation this one replaced; the execStartActivity overloads are run on it through
	 * reflection, and finish is forwarded to it.
	 */
	private Instrumentation baseInstrumentation;
	public QuinoxInstrumentation(LauncherApplication application, Instrumentation baseInstrumentation){
		super();
		this.application = application;
		this.baseInstrumentation = baseInstrumentation;
        this.stubTargetQueue         = new LinkedBlockingQueue();
	}

	private static final String TAG = "Instrumentation";

	@Override
	public void callActivityOnCreate(Activity activity, Bundle icicle) {
		try {
			// Makes the activity hold this instrumentation, so its own later calls, such as
			// starting other activities, come back through this class.
			ReflectUtil.setFieldValue(Activity.class, activity, "mInstrumentation", this);
		} catch (Throwable e) {
			TraceLogger.e(TAG, e);
		}
		// The activity class's loader unmarshals the intent extras, so Parcelable classes from the
		// same bundle can be found.
		ClassLoader cl = activity.getClass().getClassLoader();
		Intent it = activity.getIntent();
		if(it != null){
			it.setExtrasClassLoader(cl);
		}
		// Only a restored activity needs the saved-state file. If the saved state held objects
		// from another bundle, that bundle's loader replaces the activity's loader for icicle. A
		// null result from findBundleClassLoader keeps the activity's loader.
		if(icicle != null){
			
			String savedBundleName = loadSavedBundleName(activity);
			if(!TextUtils.isEmpty(savedBundleName)){
				TraceLogger.d(TAG, "callActivityOnCreate() get bundleName="+savedBundleName);
				ClassLoader newCL = application.getHostClassLoader().findBundleClassLoader(savedBundleName, true);
				if(newCL != null)
					cl = newCL;
			}
			
			icicle.setClassLoader(cl);
		}
		// The context is built before any field is swapped, because its constructor reads the
		// activity's original base context.
		Context ctx = new QuinoxContext(activity, activity.getBaseContext(), application, cl, activity.getClass().getName());
		try {
			// mResources is replaced only when it doesn't already hold bundle resources.
			if(!(ReflectUtil.getFieldValue(android.view.ContextThemeWrapper.class, activity, "mResources") instanceof BundleResources))
				ReflectUtil.setFieldValue(ContextThemeWrapper.class, activity, "mResources", ctx.getResources());
		} catch (Throwable e) {
			// 小于4.1忽略，大于4.1记录错误
			if(Build.VERSION.SDK_INT > 16){
				TraceLogger.e(TAG, e);
			}
		}
		try {
			// Each mBase write is tried on its own, so a failure on one class still leaves the
			// other attempt.
			ReflectUtil.setFieldValue(ContextWrapper.class, activity, "mBase", ctx);
		} catch (Throwable e) {
			TraceLogger.e(TAG, e);
		}
		try {
			ReflectUtil.setFieldValue(ContextThemeWrapper.class, activity, "mBase", ctx);
		} catch (Throwable e) {
			TraceLogger.e(TAG, e);
		}
		
		// The hook runs after the context swap and before the platform dispatches onCreate, so the
		// activity's onCreate already sees the bundle context.
		LifecycleCallbackManager.beforeActivityOnCreate();
		super.callActivityOnCreate(activity, icicle);
		Log.v(TAG, "callActivityOnCreate(activity=" + activity + ", icicle=" + (icicle == null ? "null" : icicle.toString()) + ")");
	}
	@Override
	public void callActivityOnDestroy(Activity activity) {
		Log.v(TAG, "callActivityOnDestroy(activity=" + activity + ")");
        // Exceptions from the activity's destroy path are logged and swallowed instead of reaching
        // the caller.
        try {
            super.callActivityOnDestroy(activity);
        }catch (Throwable e){
            Log.w(TAG, e);
        }

	}
	
	@Override
    public void callActivityOnNewIntent(Activity activity, Intent intent){
        super.callActivityOnNewIntent(activity, intent);
        Log.v(TAG, "callActivityOnNewIntent(activity=" + activity + ", intent=" + intent + ")");
    }
    
	@Override
	public void callActivityOnPause(Activity activity) {
		Log.v(TAG, "callActivityOnPause(activity=" + activity + ")");
		super.callActivityOnPause(activity);
	}
	@Override
	public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
		super.callActivityOnPostCreate(activity, icicle);
		Log.v(TAG, "callActivityOnPostCreate(activity=" + activity + ", icicle=" + (icicle == null ? "null" : icicle.toString()) + ")");
	}
	@Override
	public void callActivityOnRestart(Activity activity) {
        super.callActivityOnRestart(activity);
        Log.v(TAG, "callActivityOnRestart(activity=" + activity + ")");
    }
    
	@Override
	public void callActivityOnRestoreInstanceState(Activity activity,
			Bundle savedInstanceState) {
		Log.v(TAG, "callActivityOnRestoreInstanceState(activity=" + activity + ", savedInstanceState=" + savedInstanceState + ")");
		super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
	}
	
	@Override
	public void callActivityOnResume(Activity activity) {
        super.callActivityOnResume(activity);
        Log.v(TAG, "callActivityOnResume(activity=" + activity + ")");
    }
    
	
	@Override
	public void callActivityOnSaveInstanceState(Activity activity,
			Bundle outState) {
		// The platform fills outState first, so its values can be inspected afterwards.
		super.callActivityOnSaveInstanceState(activity, outState);
		
		if(outState != null){
			Set<String> keySet = outState.keySet();
			if(keySet != null && !keySet.isEmpty()){
				ClassLoader activityCL = activity.getClassLoader();
				// The loop stops at the first non-null value whose class comes from a
				// BundleClassLoader other than the activity's, and only that bundle is recorded.
				// Example: an activity in bundle A saves a Parcelable from bundle B, so the file
				// gets [activity class name, "B"].
				for(String key : keySet){
					Object item = outState.get(key);
					if(item == null)
						continue;
					ClassLoader itemCl = item.getClass().getClassLoader();
					if(activityCL != itemCl && itemCl instanceof BundleClassLoader){
						String bundleName = ((BundleClassLoader)itemCl).bundle.getName();
						BundleManager bundleManager = application.getBundleManager();
						if(bundleManager != null){
							// remember which bundle holds the saved state, read back in callActivityOnCreate
							File f = new File(bundleManager.getDataDir(), "SaveInstanceState.cfg");
							FileOutputStream fos = null;
							BufferedOutputStream bos = null;
							try {
								// The file is rewritten on each save with a two-element string
								// array, activity class name then bundle name, the only shape
								// loadSavedBundleName accepts.
								fos = new FileOutputStream(f);
								bos = new BufferedOutputStream(fos);
								String[] elements = {activity.getClass().getName(), bundleName};
								ByteOrderDataUtil.writeStringArray(bos, elements);
							} catch (IOException e) {
								TraceLogger.w(TAG, e);
							}finally{
								StreamUtil.closeSafely(bos);
			            	}
						}
						
						TraceLogger.d(TAG, "callActivityOnSaveInstanceState() put bundleName="+bundleName);
						break;
					}
				}
			}
		}
		
		Log.v(TAG, "callActivityOnSaveInstanceState(activity=" + activity + ")");
	}
	@Override
	public void callActivityOnStart(Activity activity) {
		// The start hook runs before onStart; the stop hook in callActivityOnStop runs after
		// onStop.
		LifecycleCallbackManager.beforeActivityOnStart();
        super.callActivityOnStart(activity);
        Log.v(TAG, "callActivityOnStart(activity=" + activity + ")");
    }
	@Override
	public void callActivityOnStop(Activity activity) {
        Log.v(TAG, "callActivityOnStop(activity=" + activity + ")");
        super.callActivityOnStop(activity);
        LifecycleCallbackManager.afterActivityOnStop();
    }
	@Override
	public void callActivityOnUserLeaving(Activity activity) {
        Log.v(TAG, "callActivityOnUserLeaving(activity=" + activity + ")");
        super.callActivityOnUserLeaving(activity);
    }
	@Override
	public void callApplicationOnCreate(Application app) {
		// Keeps the application's onCreate to at most one run, even if the platform calls this
		// again.
		if(applicationCreated == false){
			super.callApplicationOnCreate(app);
            Log.v(TAG, "callApplicationOnCreate(app=" + app + ")");
		}else{
            Log.v(TAG, "callApplicationOnCreate(app=" + app + ") again??");
        }
		
		applicationCreated = true;
	}
	@SuppressWarnings("deprecation")
	public ActivityResult execStartActivity(Context who, IBinder contextThread,
			IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
		Log.i(TAG, "execStartActivity("+who+"|"+target+"|"+intent+") start.");
		// Has the same signature as the platform's execStartActivity, so the activity's start
		// calls reach it at runtime. The router may swap the intent; a null return or an exception
		// keeps the original intent.
		ActivityRouter activityRouter = ActivityRouterManager.getInstance().getActivityRouter();

        Intent    realIntent      = intent;
        String    stubClassName   = null;
        if (null != activityRouter) {
            try {
                // 路由拦截Intent的回调
                Intent    myIntent = activityRouter.execStartActivity(who, intent, requestCode);
                if (null != myIntent) {
                    realIntent     = myIntent;
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }

        try {
            PackageManager pm = application.getPackageManager();
            // A null ActivityInfo means no declared activity matches the intent; only then is the
            // target treated as a possible bundle activity.
            ActivityInfo activityInfo = realIntent.resolveActivityInfo(pm, PackageManager.GET_ACTIVITIES);
            if (null == activityInfo) {
                // 找不到info，推断是bundle的Activity，则指向介入层的StubActivity
                ComponentName compnentName = realIntent.getComponent();
                // Only an intent with an explicit component can be redirected, because the real
                // class name is what gets queued.
                if (null != compnentName) {
                    String className = compnentName.getClassName();
                    // In debug mode every unresolved explicit class is redirected; otherwise only
                    // classes that a bundle claims are redirected, and the rest are passed on
                    // unchanged.
                    if (application.isDebug()) {
                        // 在调试模式下，直接认为找不到的Activity都是bundle的Activity
                        realIntent.setClass(who, StubActivity.class);
                        // Example: starting FooActivity from a bundle leaves the intent naming
                        // StubActivity and adds "FooActivity" to the queue, so newActivity builds
                        // FooActivity in the stub's place.
                        stubTargetQueue.offer(className);
                        stubClassName = className;
                    } else {
                        Bundle2 bundle = application.getBundleManager().getBundleByComponent(className);
                        if (null != bundle) {
                            realIntent.setClass(who, StubActivity.class);
                            stubTargetQueue.offer(className);
                            stubClassName = className;
                        }
                    }
                }

            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }

		Object result = null;
		try {
			// The start is carried out by the replaced Instrumentation. If it throws, the queued
			// name is removed again so a later StubActivity isn't paired with a class that never
			// started, and null is returned.
			result = ReflectUtil.invokeMethod(
					Instrumentation.class, baseInstrumentation, "execStartActivity", 
					new Class[] {Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class}, 
					new Object[] {who, contextThread, token, target, realIntent, requestCode, options});
		} catch (Throwable e) {
			if (stubClassName != null) {
				stubTargetQueue.remove(stubClassName);
			}
			TraceLogger.e(TAG, e);
		}
		
		Log.i(TAG, "execStartActivity("+target+"/"+realIntent+") ActivityResult:"+result);
		// null when the call failed or the platform returned no immediate result.
		return (ActivityResult) result;
	}
	/**
	 * The overload with a UserHandle goes straight to the replaced instrumentation, with no
	 * routing and no stub redirect.
	 */
	public ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options, UserHandle user) {
		Log.i(TAG, "execStartActivity(target="+target+"/"+intent+"/"+user+") start.");
		Object result = null;
		try {
			result = ReflectUtil.invokeMethod(
					Instrumentation.class, baseInstrumentation, "execStartActivity", 
					new Class[] {Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class, UserHandle.class}, 
					new Object[] {who, contextThread, token, target, intent, requestCode, options, user});
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		Log.i(TAG, "execStartActivity(target="+target+"/"+intent+"/"+user+") ActivityResult:"+result);
		return (ActivityResult) result;
	}
	/**
	 * The overload with a String target is also forwarded unchanged.
	 */
	@SuppressWarnings("deprecation")
	public ActivityResult execStartActivity(Context who, IBinder contextThread,
			IBinder token, String target, Intent intent, int requestCode, Bundle options) {
		Object result = null;
		try {
			result = ReflectUtil.invokeMethod(
					Instrumentation.class, baseInstrumentation, "execStartActivity", 
					new Class[] {Context.class, IBinder.class, IBinder.class, String.class, Intent.class, int.class, Bundle.class}, 
					new Object[] {who, contextThread, token, target, intent, requestCode, options});
		} catch (Throwable e) {
			TraceLogger.e(TAG, e);
		}
		Log.v(TAG, "execStartActivity(target="+target+") ActivityResult:"+result);
		return (ActivityResult) result;
	}
	@Override
	public boolean invokeContextMenuAction(Activity targetActivity, int id,
			int flag) {
		Log.v(TAG, "invokeContextMenuAction(targetActivity="+targetActivity+", id="+id+", flag="+flag+")");
		boolean result = super.invokeContextMenuAction(targetActivity, id, flag);
		return result;
	}
	@Override
	public Activity newActivity(ClassLoader cl, String className, Intent intent)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {
        String    rightClassName     = className;
        // For StubActivity the real class name comes from the head of the queue; an empty queue
        // yields null.
        if (className.equals(StubActivity.class.getName())) {
            rightClassName = (String)stubTargetQueue.poll();
        }

		ClassLoader classCL = cl;
		// The class loader of the bundle that declares the class takes precedence over the loader
		// the platform passed in; if that lookup finds nothing, cl is used.
		Bundle2 targetBundle = application.getBundleManager().getBundleByComponent(rightClassName);
		if(targetBundle != null){
			classCL = application.getHostClassLoader().findBundleClassLoader(targetBundle.getName(), true);
		}
        Log.v(TAG, "newActivity(className=" + rightClassName + ", intent=" + intent + ", cl=" + classCL + ", tmpCl=" + cl + ")");
		if(classCL == null){
			classCL = cl;
		}
		
		Activity act = null;
		try {
			// Any failure, including a null activity, is logged and null is returned instead of
			// throwing.
			act = super.newActivity(classCL, rightClassName, intent);
			if(act == null){
				throw new NullPointerException("null == activity");
			}
			if(intent != null)
				intent.setExtrasClassLoader(classCL);
		}catch(Throwable t){
			Log.e(TAG, "newActivity exception: (classloader="+classCL+", className="+rightClassName+", intent="+intent+")", t);
		}
		// A page-launch event is reported whether or not creation succeeded.
		MonitorLogger.notifyClientEvent("ClientEvent_PageLaunch", null);
		return act;
	}
    
	@Override
	public Application newApplication(ClassLoader cl, String className,
			Context context) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException {
		// Once the application has been created, this returns the launcher application instead of
		// building another.
		if(applicationCreated){
            Log.v(TAG, "newApplication() but already created, Application:"+this.application);
			return application;
		}
		Log.v(TAG, "newApplication(cl=" + cl + ", className=" + className + ", context=" + context + ")");

		return super.newApplication(cl, className, context);
	}
	
	@Override
	public boolean onException(Object obj, Throwable e) {
		Log.w(TAG, "onException(obj=" + obj + ")", e);
		// The superclass's return value decides whether the exception counts as handled.
		return super.onException(obj, e);
	}

	/**
	 * This instrumentation was never attached to the process (the one it replaced was): ending the
	 * instrumentation goes to the original.
	 */
	@Override
	public void finish(int resultCode, Bundle results) {
		baseInstrumentation.finish(resultCode, results);
	}
    /**
     * Returns the bundle name saved for this activity class. It returns null when there is no
     * bundle manager or file, on a read error, on an array that isn't exactly two elements, or
     * when the file names another activity. The file is deleted after any read attempt, matched or
     * not.
     */
    private String loadSavedBundleName(Activity target){
        String ret = null;
        BundleManager bundleManager = application.getBundleManager();
        if(bundleManager != null){
            File f = new File(bundleManager.getDataDir(), "SaveInstanceState.cfg");
            if(f.exists()){
                FileInputStream fis = null;
                BufferedInputStream bis = null;
                try {
                    fis = new FileInputStream(f);
                    bis = new BufferedInputStream(fis);
                    String[] values = ByteOrderDataUtil.readStringArray(bis);
                    if(values != null && 2 == values.length && StringUtil.equals(target.getClass().getName(), values[0])){
                        ret = values[1];
                    }
                } catch (IOException e) {
                    TraceLogger.w(TAG, e);
                }finally{
                    StreamUtil.closeSafely(bis);
                }
				FileUtil.deleteFile(f);
            }
        }
        return ret;
    }
}
