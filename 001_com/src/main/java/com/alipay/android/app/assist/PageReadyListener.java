/*
 * Given a ready H5 page, checks that the holder's activity exists and is not finishing, registers
 * the shared h5Plugin on the page, and replaces the holder's container content with the page view
 * at full size. Exceptions are logged and dropped.
 */
package com.alipay.android.app.assist;

import android.view.View;
import android.widget.LinearLayout;

import com.alipay.android.app.util.LogUtils;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;

final class PageReadyListener implements H5PageReadyListener {

	final PageHolder holder;

	PageReadyListener(PageHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void getH5Page(H5Page page) {
		try {
			if (holder.activity == null) {
				// 防止页面已经finish，耗时任务结束后导致的异常
				return;
			}

			if (holder.activity.isFinishing()) {
				return;
			}

			View rootView = page.getContentView();

			page.getPluginManager().register(
					MspUtilInterfaceImpl.h5Plugin);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			// Cleared first so repeated callbacks leave a single page view in the container.
			holder.container
					.removeAllViews();
			holder.container.addView(rootView, param);// 将页面加入容器
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}
}
