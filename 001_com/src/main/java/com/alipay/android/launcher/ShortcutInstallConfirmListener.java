/*
 * Confirm handler for the shortcut prompt; it runs the fragment's shortcut install through the
 * runnable that created the dialog.
 */
package com.alipay.android.launcher;

import android.content.DialogInterface;

class ShortcutInstallConfirmListener implements DialogInterface.OnClickListener {
   final ShortcutInstallRunnable outer;

   ShortcutInstallConfirmListener(ShortcutInstallRunnable outer) {
      this.outer = outer;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.outer.fragment.executeShortcutInstall();
   }
}
