/*
 * Runnable that clears the text on the adapter's current page; that page must be a
 * FlybirdLocalViewNoPwdPasswordPage or the cast throws.
 */
package com.alipay.android.app.flybird.ui.window;

import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewNoPwdPasswordPage;

final class PasswordClearTask implements Runnable {
   final FlybirdLocalViewActivityAdapter adapter;
   PasswordClearTask(FlybirdLocalViewActivityAdapter window) {
      this.adapter = window;
   }

   public final void run() {
      ((FlybirdLocalViewNoPwdPasswordPage)this.adapter.currentPage).clearText();
   }
}
