/*
 * Decides whether to install a home-screen shortcut directly or to ask first. A stored "shortcut"
 * flag in the "_short_cut_" preferences ends the run; otherwise the channel config's autoShortcut
 * value picks the path.
 */
package com.alipay.android.launcher;

import android.app.Activity;
import android.content.SharedPreferences;

import com.alipay.android.tablauncher.R;
import com.alipay.mobile.base.config.ChannelConfig;

class ShortcutInstallRunnable implements Runnable {
   final TabLauncherFragment fragment;

   ShortcutInstallRunnable(TabLauncherFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      boolean askFirst;
      SharedPreferences preferences;
      checkConfig: {
         preferences = this.fragment.mMicroApplicationContext.getApplicationContext().getSharedPreferences("_short_cut_", 0);
         if(preferences.getBoolean("shortcut", false)) {
            return;
         }

         ChannelConfig config = (ChannelConfig)this.fragment.mMicroApplicationContext.findServiceByInterface(ChannelConfig.class.getName());
         if(config != null) {
            String autoShortcut = config.getConfig("autoShortcut");
            // Only the exact string "false" selects asking; a missing config service or any other
            // value installs without a prompt.
            if("false".equals(autoShortcut)) {
               askFirst = true;
               break checkConfig;
            }
         }

         askFirst = false;
      }

      if(askFirst) {
         // The flag is committed before the alert appears, so the prompt is shown at most once,
         // whether the user confirms or cancels.
         preferences.edit().putBoolean("shortcut", true).commit();
         this.fragment.mMicroApplicationContext.Alert(null, this.fragment.getActivity().getString(R.string.shortcut_tips), this.fragment.getActivity().getString(R.string.confirm), new ShortcutInstallConfirmListener(this), this.fragment.getActivity().getString(R.string.cancel), new ShortcutInstallCancelListener(this));
      } else {
         this.fragment.executeShortcutInstall();
      }

   }
}
