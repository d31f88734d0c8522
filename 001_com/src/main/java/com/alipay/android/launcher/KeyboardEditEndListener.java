/*
 * Reports each keyboard edit-end event as an MM_APKEYBOARD behavior record. The flag becomes YES
 * or NO in param1, value and time go into param2 and param3 as strings, and length is sent as the
 * extra param tl.
 */
package com.alipay.android.launcher;

import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.commonui.widget.keyboard.KeyboardBehavor;

class KeyboardEditEndListener implements KeyboardBehavor {
   final TabLauncherFragment fragment;

   KeyboardEditEndListener(TabLauncherFragment fragment) {
      this.fragment = fragment;
   }

   public void onEditEnd(boolean flag, float value, long time, int length) {
      String flagText;
      if(flag) {
         flagText = "YES";
      } else {
         flagText = "NO";
      }

      (new Behavor.Builder("MM_APKEYBOARD")).setSeedID("keyboard_behavor").setParam1(flagText).setParam2(Float.toString(value)).setParam3(Long.toString(time)).addExtParam("tl", Integer.toString(length)).submit();
   }
}
