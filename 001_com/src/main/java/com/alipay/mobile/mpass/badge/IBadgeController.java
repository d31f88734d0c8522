/*
 * Lets a badge view ask its controller to push its current widget info.
 */
package com.alipay.mobile.mpass.badge;

import com.alipay.mobile.mpass.badge.ui.AbsBadgeView;

public interface IBadgeController {

	void requestWidgetInfoUpdate(AbsBadgeView badgeView);
}
