/*
 * Gives one activity a context whose class loader and Resources come from the bundle that holds
 * the activity's class. The constructor wraps the activity's original base context and copies
 * mLoadedApk over from the launcher application. It then picks the Resources: the base context's
 * own if they already belong to a real bundle, otherwise resources created for the bundle found
 * through the class loader or the activity class name, and otherwise the application's. The chosen
 * Resources are written back into the wrapped context, and the getters below serve what was
 * stored.
 */
package com.alipay.mobile.quinox.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.classloader.BundleClassLoader;
import com.alipay.mobile.quinox.resources.BundleResources;
import com.alipay.mobile.quinox.resources.BundleResourceProvider;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

public class QuinoxContext extends Application{
	/**
	 * Application fields copied by reflection from the launcher application into this instance; a
	 * failure on one name is logged and the loop goes on.
	 */
	private static final String[] copiedFieldNames = {"mLoadedApk"};

	private ClassLoader classLoader;
	private BundleResourceProvider resourcesManager;
	private BundleManager bundleManager;
	private Resources resources;
	private String activityClassName;
	@SuppressWarnings("unused")
	public QuinoxContext(Activity activity, Context context, LauncherApplication mContext, ClassLoader cl, String clsName) {
		super();
		// The activity's original base context becomes this wrapper's base, so every call not
		// overridden here still reaches it.
		attachBaseContext(context);
		for(String fieldName : copiedFieldNames){
			try {
				ReflectUtil.setFieldValue(Application.class, this, fieldName, ReflectUtil.getFieldValue(Application.class, mContext, fieldName));
			} catch (Throwable e) {
				TraceLogger.e("QuinoxContext", e);
			}
		}
		resourcesManager = mContext.getResourcesManager();
		bundleManager = mContext.getBundleManager();
		classLoader = cl;
		activityClassName = clsName;
		Resources oldResources = getBaseContext().getResources();
		// already bundle resources of a real bundle: reuse them as they are
		if(oldResources instanceof BundleResources && !"application_resources".equals(((BundleResources)oldResources).bundle.getName())){
			resources = oldResources;
		}else{
			// A bundle class loader names its bundle directly; for any other loader the bundle is
			// looked up by the activity class name.
			if(classLoader instanceof BundleClassLoader){
				Bundle2 bundle = ((BundleClassLoader)classLoader).bundle;
				try {
					resources = Bundle2.createResources(bundle);
				} catch (Throwable e) {
					TraceLogger.w("QuinoxContext", e);
				}
			}else{
				Bundle2 bundle = bundleManager.getBundleByComponent(activityClassName);
                if (bundle != null) {
                    try {
                        resources = Bundle2.createResources(bundle);
                    } catch (Throwable e) {
                        TraceLogger.w("QuinoxContext", e);
                    }
                } else {
                    TraceLogger.w("QuinoxContext", "Failed to findBundle by Activity:" + activity.getClass().getName());
                }
			}
			// resources is still null when no bundle was found or createResources threw, so the
			// application's Resources are used and the theme step is skipped.
			if(resources == null){
				TraceLogger.w("QuinoxContext", "set application_resources to " + activity.getClass().getName());
				resources = context.getApplicationContext().getResources();
			} else {
				int mTheme = activity.getThemeResId();
				if (mTheme != 0) {
					// 老版本资源 首先判断mTheme是不是0  如果是 会导致找不到对应mTheme output
					Resources.Theme mres = getResources().newTheme();
					Resources.Theme rest = context.getApplicationContext().getTheme();
					if(rest!=null){
						mres.setTo(rest);
					}
					// The new theme starts as a copy of the application theme and then has the
					// activity's style applied with force set to true. It is stored in the
					// activity's mTheme field, so the activity uses a theme built on the bundle
					// Resources.
					mres.applyStyle(mTheme, true);
					try {
						ReflectUtil.setFieldValue(ContextThemeWrapper.class, activity, "mTheme", mres);
					} catch (Exception e) {
						TraceLogger.w("QuinoxContext", e);

					}
				}
			}
		}
		try {
			// The wrapped context's own mResources field is overwritten too, so code that reads it
			// directly sees the same Resources as this wrapper.
			ReflectUtil.setFieldValue(context.getClass(), context, "mResources", resources);
		} catch (Throwable e) {
			TraceLogger.w("QuinoxContext", e);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.content.ContextWrapper#registerComponentCallbacks(android.content.ComponentCallbacks)
	 */
	@Override
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		// Callbacks are registered on the real application context, not on this per-activity
		// wrapper.
		getBaseContext().getApplicationContext().registerComponentCallbacks(callback);
	}
	
	/* (non-Javadoc)
	 * @see android.content.ContextWrapper#unregisterComponentCallbacks(android.content.ComponentCallbacks)
	 */
	@Override
	public void unregisterComponentCallbacks(ComponentCallbacks callback) {
		getBaseContext().getApplicationContext().unregisterComponentCallbacks(callback);
	}

	@Override
    public Context getApplicationContext(){
		// Returns the launcher application's instance rather than the base context's application
		// context.
		return LauncherApplication.getInstance();
	}
    @Override
    public ClassLoader getClassLoader(){
    	return classLoader;
    }
    
    @Override
    public Resources getResources(){
    	return resources;
    }
}
