/*
 * Gives widget groups, through the TabLauncherViewGetter interface, the fragment's tab host, tab
 * widget, title bar and content parent, plus a lookup for widget groups.
 */
package com.alipay.android.launcher;

import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.alipay.android.launcher.core.IBaseWidgetGroup;
import com.alipay.android.launcher.core.IWidgetGroup;
import com.alipay.mobile.commonui.widget.APRelativeLayout;
import com.alipay.mobile.statusbar.ILauncherStatusBarConfig;

class TabLauncherViewGetterImpl implements IBaseWidgetGroup.TabLauncherViewGetter {
   final TabLauncherFragment fragment;

   TabLauncherViewGetterImpl(TabLauncherFragment fragment) {
      this.fragment = fragment;
   }

   public ILauncherStatusBarConfig getILauncherStatusBarConfig() {
      // The fragment itself is returned, so the fragment must implement ILauncherStatusBarConfig.
      return this.fragment;
   }

   public RelativeLayout getLauncherParent() {
      return this.fragment.tabcontentParent;
   }

   public TabHost getTabHost() {
      return this.fragment.tabHost;
   }

   public TabWidget getTabWidget() {
      return this.fragment.tabWidget;
   }

   public APRelativeLayout getTitleBar() {
      return this.fragment.titlebar;
   }

   public IWidgetGroup getWidgetGroup(String groupId) {
      TabLauncherFragment target = this.fragment;
      // A null groupId means the current tab, so the tab host's current tag is used as the id; for
      // example, null with tab "X" selected looks up group "X".
      if(groupId == null) {
         groupId = this.fragment.tabHost.getCurrentTabTag();
      }

      return target.findWidgetGroupById(groupId);
   }
}
