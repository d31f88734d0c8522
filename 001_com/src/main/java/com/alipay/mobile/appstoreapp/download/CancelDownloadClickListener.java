/*
 * Dialog click listener that, for any button pressed, cancels the download of the URL it was built
 * with through ExternalDownloadIntentService's static cancelDownload.
 */
package com.alipay.mobile.appstoreapp.download;

import android.content.DialogInterface;

final class CancelDownloadClickListener implements DialogInterface.OnClickListener {
	final String downloadUrl;
	final ExternalDownloadIntentService service;

	CancelDownloadClickListener(ExternalDownloadIntentService service, String url) {
		this.service = service;
		this.downloadUrl = url;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ExternalDownloadIntentService.cancelDownload(this.downloadUrl);
	}
}
