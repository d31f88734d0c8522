/*
 * Cancel handler for the shortcut prompt. It does nothing because ShortcutInstallRunnable stores
 * the shortcut flag before the dialog is shown.
 */
package com.alipay.android.launcher;

import android.content.DialogInterface;

class ShortcutInstallCancelListener implements DialogInterface.OnClickListener {
   final ShortcutInstallRunnable outer;

   ShortcutInstallCancelListener(ShortcutInstallRunnable outer) {
      this.outer = outer;
   }

   public void onClick(DialogInterface dialog, int which) {
   }
}
