/*
 * Runnable that dismisses the progress dialog, calls the adapter's showLoading, and then shows a
 * dialog built from the given buttons on the local-view adapter's activity.
 */
package com.alipay.android.app.flybird.ui.window;

import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialog;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialogEventDesc;

import java.util.ArrayList;
import java.util.List;

final class LocalDialogShowTask implements Runnable {
   final String title;
   final String message;
   final List buttons;
   final FlybirdLocalViewActivityAdapter adapter;
   LocalDialogShowTask(FlybirdLocalViewActivityAdapter window, List btns, String str1, String str2) {
      this.adapter = window;
      this.buttons = btns;
      this.title = str1;
      this.message = str2;
   }

   public final void run() {
	   this.adapter.dismissProgress();
	   this.adapter.showLoading();
      List descs = new ArrayList();

      // createDialogEventDesc converts each button's text and action. Null results are skipped, so
      // an empty list, or one where every button is rejected, yields a dialog with no buttons.
      for(int i = 0; i < buttons.size(); ++i) {
         FlybirdDialogButton btn = (FlybirdDialogButton)this.buttons.get(i);
         FlybirdDialogEventDesc e = FlybirdLocalViewActivityAdapter.createDialogEventDesc(this.adapter, btn.text, btn.action);
         if(e != null) {
        	 descs.add(e);
         }
      }

      FlybirdDialog.showDialog(adapter.activity, message, descs);
   }
}
