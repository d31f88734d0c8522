/*
 * Controller that widget groups use to ask the fragment to swap a tab's content or to fetch stored
 * bundles.
 */
package com.alipay.android.launcher;

import android.os.Bundle;

import com.alipay.android.launcher.core.IBaseWidgetGroup;
import com.alipay.mobile.common.logging.api.LoggerFactory;

class TabLauncherControllerImpl implements IBaseWidgetGroup.TabLauncherController {
   final TabLauncherFragment fragment;

   TabLauncherControllerImpl(TabLauncherFragment fragment) {
      this.fragment = fragment;
   }

   public void dochangeContentTab(String tab, String tabId, String bundleName, String className) {
      LoggerFactory.getTraceLogger().info("TabLauncherFragment", " tab = " + tab + " tabId = " + tabId + " bundleName = " + bundleName + " className = " + className);
      // This method only logs the arguments; the swap itself runs in fragment.doChangeTabContent.
      this.fragment.doChangeTabContent(tab, tabId, bundleName, className);
   }

   public Bundle getAndClearBundle(String key) {
      // Outside a TabLauncherApp, a fresh empty Bundle is returned, so that branch never yields
      // null.
      return this.fragment.mApp instanceof TabLauncherApp?((TabLauncherApp)this.fragment.mApp).getAndClearBundle(key):new Bundle();
   }
}
