/*
 * Builds the launcher's widget groups as soon as the factory is constructed. It reads group
 * definitions from WidgetGroupDao, resolves each group's bundle class loader through the
 * BundleContext, creates the named class by reflection and tags the instance with the definition's
 * id. The instances and the class loaders are kept in two lists that the getters return directly.
 * Afterwards, the tablauncher bundle's resources are replaced using the collected bundle names.
 */
package com.alipay.android.launcher.factory;

import android.app.Activity;

import com.alipay.android.launcher.beans.WidgetGroup;
import com.alipay.android.launcher.core.IWidgetGroup;
import com.alipay.android.launcher.core.IWidgetGroupFactory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.common.reflect.ReflectUtil;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.quinox.BundleContext;

import java.util.ArrayList;
import java.util.List;

public class XmlWidgetGroupFactory implements IWidgetGroupFactory{
	private List<IWidgetGroup> mWidgetGroups;
	private Activity mActivity;
	private List<ClassLoader> mClassloaders;
	/**
	 * Loading runs inside the constructor, so the activity's base context must already be
	 * available when the factory is created.
	 */
	public XmlWidgetGroupFactory(Activity activity) {
		this.mActivity = activity;
		mClassloaders = new ArrayList<ClassLoader>();
		loadWidgetDefinitions();
	}
	
	/**
	 * 从xml中读取窗口类定义，加载类，然后new这个类
	 */
	public void loadWidgetDefinitions() {
		BundleContext bundleContext = AlipayApplication.getInstance().getBundleContext();
		try {
			WidgetGroupDao widgetGroupDao = new WidgetGroupDao();
			List<WidgetGroup> groups = widgetGroupDao.getWidgetGroups();
			mWidgetGroups = new ArrayList<IWidgetGroup>();
			// Each slot is filled before that group's class is loaded, so a group whose class
			// fails to load still adds its bundle name to the resource replacement.
			String bundleNames[] = new String[groups.size()];
			ClassLoader classLoader = null;
			WidgetGroup widgetGroup;
			for (int i = 0, length = groups.size(); i < length; i++) {
				widgetGroup = groups.get(i);
				bundleNames[i] = widgetGroup.getBundleName();
				classLoader = bundleContext.findClassLoaderByBundleName(bundleNames[i]);
				// The loader is added before instantiation, so this list has one entry per
				// definition and its indexes follow groups, not mWidgetGroups.
				mClassloaders.add(classLoader);

				try {
					// Any failure here, such as a missing class, a failed cast or a constructor
					// error, is caught for this group alone, and the loop moves on.
					IWidgetGroup bundle = (IWidgetGroup) ReflectUtil.getInstance(classLoader.loadClass(widgetGroup.getClassName()));
					bundle.setId(widgetGroup.getId());
					mWidgetGroups.add(bundle);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			bundleContext.replaceResourcesByBundleName(mActivity.getBaseContext(), "android-phone-businesscommon-tablauncher", bundleNames);
		} catch (Exception e) {
			// Any failure outside the per-group catches replaces the resources with an empty name
			// list, then reports and uploads the error; if the DAO call failed, mWidgetGroups
			// stays null.
			bundleContext.replaceResourcesByBundleName(mActivity.getBaseContext(), "android-phone-businesscommon-tablauncher", new String[0]);
			LoggerFactory.getMonitorLogger().exception(ExceptionID.MONITORPOINT_CLIENTSERR,
					new RuntimeException("TabLauncher.loadWidgetDefinitions() exception.", e));
			LoggerFactory.getLogContext().upload(null);
		}
	}

	@Override
	public IWidgetGroup getWidgetGroup(String id) {
		// Returns null for every id, so callers must search getAllWidgetGroups instead.
		return null;
	}

	@Override
	public List<IWidgetGroup> getAllWidgetGroups() {
		return mWidgetGroups;
	}

	public List<ClassLoader> getClassloaders() {
		return mClassloaders;
	}

}
