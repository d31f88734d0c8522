/*
 * Swaps the content behind one launcher tab slot to a new widget group and rebuilds the tab host
 * around it. The new tabId is recorded in both the app's tab map and WidgetGroupDao. Next the
 * existing widget groups are destroyed and widget definitions are reloaded while the activity
 * agent is flagged as detached. Finally the tabs are re-created and a selection is restored.
 * Nothing happens when the app is not a TabLauncherApp or the slot already holds the requested
 * tabId.
 */
package com.alipay.android.launcher;

import android.text.TextUtils;

import com.alipay.android.launcher.beans.WidgetGroup;
import com.alipay.android.launcher.core.IWidgetGroup;
import com.alipay.android.launcher.factory.WidgetGroupDao;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.lang.reflect.Method;
import java.util.Iterator;

class ChangeTabContentRunnable implements Runnable {
   final String bundleName;
   final String className;
   final TabLauncherFragment fragment;
   final String tab;
   final String tabId;

   ChangeTabContentRunnable(TabLauncherFragment fragment, String tab, String tabId, String bundleName, String className) {
      this.fragment = fragment;
      this.tab = tab;
      this.tabId = tabId;
      this.bundleName = bundleName;
      this.className = className;
   }

   public void run() {
      // Every later step casts mApp to TabLauncherApp, so any other app type stops here after a
      // log line.
      if(!(this.fragment.mApp instanceof TabLauncherApp)) {
         LoggerFactory.getTraceLogger().info("TabLauncherFragment", "is not TablauncherApp");
      } else {
         LoggerFactory.getTraceLogger().info("TabLauncherFragment", "doChangeTabContent tab=" + this.tab + " tabId=" + this.tabId + " bundleName=" + this.bundleName + " className= " + this.className);
         this.fragment.initTablauncherApp();
         // Equal ids make the whole rebuild a no-op, so a repeated request for the same tab does
         // no work.
         if(this.tabId.equals(((TabLauncherApp)this.fragment.mApp).getTabMaps().get(this.tab))) {
            LoggerFactory.getTraceLogger().info("TabLauncherFragment", "current tab not change.");
         } else {
            ((TabLauncherApp)this.fragment.mApp).getTabMaps().put(this.tab, this.tabId);
            // This is read before the tabs are cleared so the earlier selection can be restored
            // after initTab rebuilds them.
            String currentTabId = ((TabLauncherApp)this.fragment.mApp).getTabId();
            LoggerFactory.getTraceLogger().info("TabLauncherFragment", "currentTab = " + currentTabId);
            WidgetGroup group = new WidgetGroup(this.tabId, this.bundleName, this.className, "false");
            // The group is stored in WidgetGroupDao under the same slot key that is used in the
            // app's tab map.
            WidgetGroupDao.getTabMaps().put(this.tab, group);
            // The old tabs are removed before their groups are destroyed and before initTab adds
            // the rebuilt set.
            this.fragment.tabHost.clearAllTabs();
            if(this.fragment.widgetGroups != null) {
               LogCatUtil.debug("TabLauncherFragment", "doChangeTabContent: widgetGroups is not null, call IWidgetGroup.destroy()");
               Iterator iterator = this.fragment.widgetGroups.iterator();

               destroyLoop:
               while(true) {
                  while(true) {
                     if(!iterator.hasNext()) {
                        break destroyLoop;
                     }

                     // Each group is destroyed in its own try block, so one failing destroy is
                     // logged and the remaining groups are still destroyed.
                     IWidgetGroup widgetGroup = (IWidgetGroup)iterator.next();
                     if(widgetGroup != null) {
                        try {
                           widgetGroup.destroy();
                        } catch (Throwable e) {
                           LoggerFactory.getTraceLogger().error("TabLauncherFragment", e);
                        }
                     }
                  }
               }

               LoggerFactory.getTraceLogger().info("TabLauncherFragment", "doChangeTabContent call widgetGroups destory");
            } else {
               LoggerFactory.getTraceLogger().info("TabLauncherFragment", "doChangeTabContent widgetGroups is null");
            }

            try {
               // setFragmentAttached is looked up by reflection on the agent's runtime class. If
               // that lookup or the call fails, a warning is logged and the reload goes ahead
               // anyway.
               Method detachMethod = this.fragment.mActivityAgent.getClass().getMethod("setFragmentAttached", new Class[]{Boolean.TYPE});
               detachMethod.setAccessible(true);
               detachMethod.invoke(this.fragment.mActivityAgent, new Object[]{Boolean.valueOf(false)});
            } catch (Throwable e) {
               LoggerFactory.getTraceLogger().warn("TabLauncherFragment", e);
            }

            // The reload runs between the detach and re-attach calls, so the agent is flagged
            // detached for its whole duration.
            this.fragment.mXmlWidgetFactory.loadWidgetDefinitions();

            try {
               Method attachMethod = this.fragment.mActivityAgent.getClass().getMethod("setFragmentAttached", new Class[]{Boolean.TYPE});
               attachMethod.setAccessible(true);
               attachMethod.invoke(this.fragment.mActivityAgent, new Object[]{Boolean.valueOf(true)});
            } catch (Throwable e) {
               LoggerFactory.getTraceLogger().warn("TabLauncherFragment", e);
            }

            this.fragment.initTab();
            // An empty saved id leaves the selection to initTab. If the previous tab was one of
            // the two fixed ids, the new tabId is selected; otherwise the previous tag is
            // reselected, so a saved "X" selects "X" again.
            if(!TextUtils.isEmpty(currentTabId)) {
               if(currentTabId.equals("20000870") || currentTabId.equals("20000238")) {
                  this.fragment.tabHost.setCurrentTabByTag(this.tabId);
               } else {
                  this.fragment.tabHost.setCurrentTabByTag(currentTabId);
               }
            }

            // Persists the new slot content through LauncherUtil using the application context.
            LauncherUtil.saveCurrentKoubeiTab(LauncherApplicationAgent.getInstance().getApplicationContext(), this.tabId, this.bundleName, this.className);
            LoggerFactory.getTraceLogger().info("TabLauncherFragment", "initTab end");
         }
      }
   }
}
