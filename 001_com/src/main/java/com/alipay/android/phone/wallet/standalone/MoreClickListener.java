package com.alipay.android.phone.wallet.standalone;

import android.view.View;

import com.alipay.android.phone.wallet.standalone.support.ResourceHelper;
import com.alipay.android.phone.wallet.standalone.view.PopupMenu;

final class MoreClickListener implements View.OnClickListener {
	 final BarcodePayFragment host;

	MoreClickListener(BarcodePayFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {

		View imageView = ResourceHelper.getViewIdByName(host.titleBar, host.getContext(), "more_img");

        PopupMenu popupMenu = host.popupMenu;

        // The menu is not reopened when the anchor is missing or the popup is already showing.
        if (imageView == null || popupMenu.popupWindow.isShowing())
            return;

        int marginRight = popupMenu.context.getResources().getDimensionPixelSize(ResourceHelper.getDimenId(popupMenu.context, "popmenu_margin_right"));
        int marginTop = popupMenu.context.getResources().getDimensionPixelSize(ResourceHelper.getDimenId(popupMenu.context, "popmenu_margin_top_btn"));

        // Removing the backdrop before adding it keeps it attached once; adding a view that
        // already has a parent throws.
        // There is no content frame when the menu was built with a non-Activity context.
        if (popupMenu.rootView != null) {
            popupMenu.rootView.removeView(popupMenu.backdrop);
            popupMenu.rootView.addView(popupMenu.backdrop, popupMenu.layoutParams);
        }
        popupMenu.containerLayout.setBackgroundResource(ResourceHelper.getDrawableId(popupMenu.context, "popmenu_shadow_bg"));

        // The negative x offset moves the menu left so its right side lines up near the anchor.
        popupMenu.popupWindow.showAsDropDown(imageView, marginRight - popupMenu.menuWidth, marginTop);
        popupMenu.popupWindow.update();
	}
}
