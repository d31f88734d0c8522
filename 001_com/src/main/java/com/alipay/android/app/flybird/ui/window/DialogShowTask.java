/*
 * Runnable that clears the progress dialog and overlays, then shows a dialog whose buttons come
 * from the given list.
 */
package com.alipay.android.app.flybird.ui.window;

import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialog;
import com.alipay.android.app.flybird.ui.dialog.FlybirdDialogEventDesc;

import java.util.ArrayList;
import java.util.List;

final class DialogShowTask implements Runnable {
   final String title;
   final String message;
   final List buttons;
   final FlyBirdWindowActivityAdapter adapter;
   DialogShowTask(FlyBirdWindowActivityAdapter window, List btns, String str1, String str2) {
      adapter = window;
      buttons = btns;
      title = str1;
      message = str2;
   }

   public final void run() {
      adapter.dismissProgress();
      adapter.hideOverlays();
      List descs = new ArrayList();

      // Each FlybirdDialogButton becomes an event description through findEventDesc, using its
      // text and action. Null results are dropped, so the dialog may show fewer buttons than the
      // list holds, or none at all.
      for(int i = 0; i < buttons.size(); ++i) {
         FlybirdDialogButton btn = (FlybirdDialogButton)this.buttons.get(i);
         FlybirdDialogEventDesc e = FlyBirdWindowActivityAdapter.findEventDesc(adapter, btn.text, btn.action);
         if(e != null) {
        	 descs.add(e);
         }
      }

      FlybirdDialog.showDialog(adapter.activity, message, descs);
   }
}
