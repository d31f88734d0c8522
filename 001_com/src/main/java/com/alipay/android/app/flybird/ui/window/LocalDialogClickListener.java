/*
 * Dialog button handler for the local-view adapter that passes the stored action type to
 * notifyFormEvent. A listener built with a null action ignores clicks, and the index of the
 * clicked button is never read.
 */
package com.alipay.android.app.flybird.ui.window;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;

final class LocalDialogClickListener implements OnClickListener {
   final FlybirdLocalViewActivityAdapter adapter;
   final FlybirdActionType actionType;
   LocalDialogClickListener(FlybirdLocalViewActivityAdapter window, FlybirdActionType action){
	  this.adapter = window;
      this.actionType = action;
   }
   
   public final void onClick(DialogInterface dialog, int which) {
      if (this.actionType != null) {
    	  FlybirdLocalViewActivityAdapter.notifyFormEvent(adapter, actionType);
      }

   }
}
