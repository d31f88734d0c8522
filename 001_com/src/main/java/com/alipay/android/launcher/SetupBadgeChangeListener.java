/*
 * Reacts to badge changes by asking the fragment to refresh its badge setup, but only while the
 * app is not running in the background.
 */
package com.alipay.android.launcher;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.app.ui.ActivityHelper;
import com.alipay.mobile.mpass.badge.model.BadgeStyle;
import com.alipay.mobile.mpass.badge.ui.BadgeView;

class SetupBadgeChangeListener implements BadgeView.OnBadgeChangeListener {
   final TabLauncherFragment fragment;

   SetupBadgeChangeListener(TabLauncherFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * view, style and count are not used, so any change triggers the same refresh.
    */
   public void onBadgeChange(BadgeView view, BadgeStyle style, int count) {
      if(!ActivityHelper.isBackgroundRunning()) {
         LoggerFactory.getTraceLogger().debug("TabLauncherFragment", "setupBadge when BadgeChange");
         this.fragment.setupBadge();
      }

   }
}
