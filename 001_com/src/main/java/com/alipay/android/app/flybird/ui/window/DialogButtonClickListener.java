/*
 * Dialog button handler that passes its stored action type to the adapter's handleDialogAction. A
 * listener built with a null action ignores clicks, and the index of the clicked button is never
 * read.
 */
package com.alipay.android.app.flybird.ui.window;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;

final class DialogButtonClickListener implements OnClickListener {
   final FlyBirdWindowActivityAdapter adapter;
   final FlybirdActionType actionType;
   DialogButtonClickListener(FlyBirdWindowActivityAdapter window, FlybirdActionType action){
	  adapter = window;
      actionType = action;
   }
   
   public final void onClick(DialogInterface dialog, int which) {
      if (actionType != null) {
    	  FlyBirdWindowActivityAdapter.handleDialogAction(adapter, actionType);
      }
   }
}
