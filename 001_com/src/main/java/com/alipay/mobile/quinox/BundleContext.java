/*
 * Exposes the launcher's bundle services to callers. It looks bundles up by name or component,
 * lists names and packages, finds class loaders, installs, reverts or updates bundles, and gives a
 * context resources built for chosen bundles. Each method delegates to the bundle manager, the
 * resources manager or the host class loader held by the launcher application. Resource injection
 * works by reflection on the mResources field of the context or of its base context. Installing,
 * reverting and updating throw when called on the main thread.
 */
package com.alipay.mobile.quinox;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.alipay.mobile.quinox.activity.QuinoxContext;
import com.alipay.mobile.quinox.bundle.BundleLoadObserver;
import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.resources.BundleResources;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 对外接口
 */
public class BundleContext {
	
	public final static String TAG = "Quinox_BundleContext";
	private final LauncherApplication launcherApplication;
	
	public BundleContext(LauncherApplication launcherApplication){
		this.launcherApplication = launcherApplication;
	}

	/**
	 * Builds resources for the bundle plus the named bundles and writes them into the context's
	 * mResources, unwrapping a QuinoxContext to its base context first. getDeclaredField looks
	 * only at the concrete class, so a context that inherits mResources throws
	 * NoSuchFieldException. Any exception is reported, flushed and uploaded through MonitorLogger
	 * and is not rethrown.
	 */
	private void replaceContextResources(Context context, Bundle2 bundle, String ... bundleFullNames){

		Field field = null;
		Context ctx = null;
		try {
			// With a null context the resources are still requested, but the result is not kept.
			if (context == null) {
				ctx = context;
				launcherApplication.getResourcesManager().getResources2(bundle, bundleFullNames);
			}else {
				ctx = context;
				if (context instanceof QuinoxContext){
					//提取QuinoxContext的基础Context来替换Resources
					QuinoxContext quinoxCtx = (QuinoxContext)context;
					ctx = quinoxCtx.getBaseContext();
				}
				Class<?> clazz = ctx.getClass();
				//只查找自身类声明的成员
				field = clazz.getDeclaredField("mResources");
				field.setAccessible(true);
				field.set(ctx, launcherApplication.getResourcesManager().getResources2(bundle, bundleFullNames));
			}
		} catch (Exception e) {
			MonitorLogger.exception(e, "Replace mResource error: context=" + ctx + ", bundle=" + bundle + ", bundleNames=" + StringUtil.array2String(bundleFullNames));
			MonitorLogger.flush(true);
			MonitorLogger.upload(null);
		}
	}

	/**
	 * 热部署时，增加安装新的Bundle，不能在主线程调用
	 * @param zipFilePath 传入的bundle zip包的路径
	 */
	public String addExternalBundle(String zipFilePath) {
		// Threads without a looper have a null myLooper and pass; only the main looper's thread is
		// refused.
		if(Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()){
			throw new RuntimeException("can't in main thread");
		}
		return launcherApplication.getBundleManager().addExternalBundle(zipFilePath);
	}
	
	/**
	 * 将所需的bundle资源追加到已有的Resources中去
	 * @param context Activity, 或者Service等ContextWrapper类型的context
	 * @param bundleFullName 所需的bundle名称，所有已配置的bundle名称，可以通过getAllBundleNames获取。
	 */
	public void appendResourcesByBundleName(Context context, String ... bundleFullName) {
		if(context instanceof ContextWrapper){
			Resources originRes = context.getResources();
			// Appending needs resources the manager built earlier; plain Resources are only
			// logged.
			if(originRes instanceof BundleResources){
				BundleResources originBundleRes = (BundleResources)originRes;
				Resources newBundleResources = launcherApplication.getResourcesManager().appendResources(originBundleRes, bundleFullName);
				// Nothing is written when the manager returns null or the same object.
				if(newBundleResources != null && originBundleRes != newBundleResources){
					try {
						// The field is written on ContextThemeWrapper and then on the base
						// context's class, each in its own try, so a failure on one still lets the
						// other run.
						ReflectUtil.setFieldValue(ContextThemeWrapper.class, context, "mResources", newBundleResources);
					}catch (Throwable e){
						TraceLogger.w(TAG, e);
					}
					try{
						Context baseContext = ((ContextWrapper)context).getBaseContext();
						ReflectUtil.setFieldValue(baseContext.getClass(), baseContext, "mResources", newBundleResources);
					}catch (Throwable e){
						TraceLogger.w(TAG, e);
					}
				}
			}else{
				// Logged as IllegalStateException without being thrown, so the caller gets no
				// signal.
				TraceLogger.w(TAG, new IllegalStateException("Can't appendResourcesByBundleName(context=" + context + ", bundleNames=" + StringUtil.array2String(bundleFullName) + ")"));
			}

		}else{
			// Non-wrapper contexts are logged as IllegalArgumentException and left unchanged.
			TraceLogger.w(TAG, new IllegalArgumentException("Can't appendResourcesByBundleName(context=" + context + ", bundleNames=" + StringUtil.array2String(bundleFullName) + ")"));
		}
	}
	
	/**
	 * 根据bundleName来获取它对应的classloader
	 * @param bundleName bundleName
	 * @return ClassLoader
	 */
	public ClassLoader findClassLoaderByBundleName(String bundleName) {
		return launcherApplication.getHostClassLoader().findBundleClassLoader(bundleName, true);
	}
	
	/**
	 * 根据bundlename获取该bundle下的所有包名列表
	 * @param bundleName bundle名称（如XXX-1.1.4.jar）
	 * @return 包名集合，如果成员为0，返回null或者Empty集合
	 */
	public Set<String> findPackagesByBundleName(String bundleName){
		// Example: packages ["a", "", null] give {"a"}; ["", null] give an empty set; an unknown
		// bundle or an empty list gives null.
		if(TextUtils.isEmpty(bundleName)){
			throw new IllegalArgumentException("bundleName can't be empty.");
		}

		Bundle2 bundle = launcherApplication.getBundleManager().getBundleByName(bundleName);
		Set<String> packages = null;
		if(bundle != null){
			List<String> packagesBundle = bundle.getPackageNames();
			if(packagesBundle != null && !packagesBundle.isEmpty()){
				packages = new HashSet<String>(packagesBundle.size());
				for(String str: packagesBundle){
					if(str != null && str.length() > 0){
						packages.add(str);
					}
				}
			}
		}

		return packages;
	}

	/**
	 * 返回所有的bundle名称(bundleName)
	 */
	public Collection getAllBundleNames(){
		// Sorting a copy leaves the manager's collection in its own order; Collections.sort needs
		// the Bundle2 elements to be Comparable, and the names come back in that sorted order.
		Collection<Bundle2> bundles = launcherApplication.getBundleManager().getBundleCollection();
		List<Bundle2> temp = new ArrayList<Bundle2>(bundles.size());
		temp.addAll(bundles);
		Collections.sort((List<Bundle2>)temp);
		List<String> all = new ArrayList<String>(temp.size());
		for (Bundle2 bundle2 : temp) {
			all.add(bundle2.getName());
		}
		return all;
	}

	/**
	 * 返回bundle内文件的路径
	 */
	public String getBundleFilePath(String jsPluginName, String bundleName, String path){
		return launcherApplication.getBundleManager().getBundleFilePath(jsPluginName, bundleName, path);
	}

	/**
	 * 通过组件名称获取bundleName
	 * @param componentName 组件名称
	 * @return 获取失败返回null
	 */
	public String getBundleNameByComponent(String componentName){
		// Gives null when no bundle owns the component.
		Bundle2 bundle = launcherApplication.getBundleManager().getBundleByComponent(componentName);
		return bundle == null ? null: bundle.getName();
	}

	/**
	 * 根据bundle名称，来获取resoueces对象，而不用修改任何现有Resources
	 * @param bundleName 所需的bundle名称，所有已配置的bundle名称，可以通过getAllBundleNames获取。
	 */
	public Resources getResourcesByBundle(String bundleName){
		Bundle2 bundle = launcherApplication.getBundleManager().getBundleByName(bundleName);
		if (bundle != null){
			try {
				// Only this bundle is passed, so no other bundle's resources are added and no
				// context is changed; failures are logged and give null.
				Resources res = launcherApplication.getResourcesManager().getResources2(bundle);
				return res;
			} catch (Exception e) {
				LogUtil.e(TAG, "replace mResource error", e);
			}
		}else{
			LogUtil.e(TAG, new StringBuilder("Can't find Bundle by bundleName [").append(bundleName).append("]").toString());
		}
		return null;
	}

	/**
	 * 根据bundlename获取bundle，并加载其对应的classloader
	 * @param bundleName bundle名称
	 * @return bundle实体
	 */
	public Bundle2 init(String bundleName){
		// Returns null for an unknown name, while the class loader lookup still runs.
		Bundle2 bundle2 = launcherApplication.getBundleManager().getBundleByName(bundleName);

		launcherApplication.getHostClassLoader().findBundleClassLoader(bundleName, true);
		
		return bundle2;
	}

	/**
	 * 根据bundlename判断是否是后台加载bundle
	 * @param bundleName bundle名称
	 * @return 是否是后台加载bundle，是后台加载bundle返回true，否则返回false
	 */
	public boolean isLazyBundleByBundleName(String bundleName){
		Bundle2 bundle = launcherApplication.getBundleManager().getBundleByName(bundleName);
		// The name must match a bundle, since getInitLevel is called without a null check; only an
		// init level of exactly 11110000 counts as lazy.
		return bundle.getInitLevel() == 11110000;
	}

	/**
	 * 注册bundle加载回调
	 * @param bundleLoadObserver 回调接口
	 */
	public void registerBundleObserver(BundleLoadObserver bundleLoadObserver){
		// The observer goes straight to the bundle manager, and unregisterBundleObserver removes
		// it there.
		launcherApplication.getBundleManager().addLoadObserver(bundleLoadObserver);
	}

	/**
	 * 删除最新安装的bundle，进行回滚
	 * @param bundleName bundle名称
	 */
	public void removeExternalBundle(String bundleName) throws IOException {
		// Unlike the install, revert and update calls, this does not check the thread, and it lets
		// IOException reach the caller.
		launcherApplication.getBundleManager().removeExternalBundle(bundleName);
	}

	/**
	 * 根据组件找到bundle，替换context的Resources
	 * @param context 需要注入Resources的上下文，请注意Context类型
	 * @param componentName 组件名称
	 * @param bundleFullName 所需的bundle名称，所有已配置的bundle名称，可以通过getAllBundleNames获取。
	 */
	public void replaceResources(Context context, String componentName, String ... bundleFullName) {
		Bundle2 bundle = launcherApplication.getBundleManager().getBundleByComponent(componentName);
		if (bundle != null) {
			// A found bundle is logged at warning level before its resources are replaced.
			LogUtil.w(TAG, new StringBuilder("Bundle=[").append(bundle.getName()).append("], founded by component: [").append(componentName).append("]").toString());
			replaceContextResources(context, bundle, bundleFullName);
		} else {
			LogUtil.e(TAG, new StringBuilder("Can't find Bundle by component [").append(componentName).append("]").toString());
		}
	}

	/**
	 * 根据bundle名称找到bundle，替换context的Resources
	 * @param context 需要注入Resources的上下文，请注意Context类型
	 * @param bundleName bundle名称
	 * @param bundleFullName 所需的bundle名称，所有已配置的bundle名称，可以通过getAllBundleNames获取。
	 */
	public void replaceResourcesByBundleName(Context context, String bundleName, String ... bundleFullName) {
		// Same as replaceResources but finds the bundle by name; an unknown name is only logged
		// and the context keeps its resources.
		Bundle2 bundle = launcherApplication.getBundleManager().getBundleByName(bundleName);
		if (bundle != null) {
			replaceContextResources(context, bundle, bundleFullName);
		}else{
			LogUtil.e(TAG, new StringBuilder("Can't find Bundle by bundleName [").append(bundleName).append("]").toString());
		}
	}

	/**
	 * 恢复bundle到某个版本
	 * @param revertModules 需要恢复的全路径名称集合
	 * @return 恢复失败的集合
	 */
	public Set revertBundles(List revertModules) {
		// Same main-thread rule as addExternalBundle; the manager returns the set of modules that
		// failed to revert.
		if(Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()){
			throw new RuntimeException("can't in main thread");
		}
		return launcherApplication.getBundleManager().revertBundles(revertModules);
	}

	/**
	 * 注销订阅的Bundle加载回调
	 * @param bundleLoadObserver 回调接口
	 */
	public void unregisterBundleObserver(BundleLoadObserver bundleLoadObserver) {
		launcherApplication.getBundleManager().removeLoadObserver(bundleLoadObserver);
	}

	/**
	 * 更新bundle集合
	 * @param increase 新增的bundle
	 * @param decrease 删除的bundle
	 * @param update 更新的bundle
	 */
	public boolean updateBundles(List<String> increase, List<String> decrease, Set<String> update) {
		// Same main-thread rule; the update goes through the manager's version-checking path.
		if(Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()){
			throw new RuntimeException("can't in main thread");
		}
		return launcherApplication.getBundleManager().updateBundlesWithVersionCheck(increase, decrease, update);
	}

}
