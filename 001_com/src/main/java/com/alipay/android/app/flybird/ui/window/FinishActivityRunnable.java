/*
 * Closes the web activity; the chrome client posts it to the UI thread when a prompt carries
 * sdk_result_code.
 */
package com.alipay.android.app.flybird.ui.window;

final class FinishActivityRunnable implements Runnable {
   final MiniWebChromeClient owner;
   
   FinishActivityRunnable(MiniWebChromeClient client)
   {
	   owner=client;
   }

	@Override
	public void run() {

		owner.owner.activity.finish();
	}

}
