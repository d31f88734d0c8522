/*
 * Popup menu whose rows come from a list of MenuItem objects. The constructor inflates the popmenu
 * layout, builds one row per item with dividers between them, and wraps the result in a focusable,
 * outside-touchable PopupWindow. It also prepares a dimmed backdrop view that PopupDismissListener
 * removes from the content frame on every dismissal, after running dismissCallback. A row click
 * reports its index, kept in the row's tag, to itemListener and then dismisses the window.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.phone.wallet.standalone.support.DensityUtil;
import com.alipay.android.phone.wallet.standalone.support.ResourceHelper;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;

import java.util.ArrayList;
import java.util.HashMap;

public final class PopupMenu implements View.OnClickListener {
	public RelativeLayout containerLayout;
	private ArrayList<MenuItem> items = new ArrayList<>();
	public PopupWindow popupWindow;
	public ViewGroup.LayoutParams layoutParams;
	private LayoutInflater inflater;
	private LinearLayout listView;
	private TextView titleView;
	private RelativeLayout titleBar;
	public FrameLayout rootView;
	public Context context;
	public int menuWidth;
	public View backdrop;
	public ItemClickCallback itemListener;
	DismissCallback dismissCallback;
	
	private int wrapMode = 0;

	public PopupMenu(final Context context, final ArrayList<MenuItem> items) {
		this.items = items;
		this.context = context;
		wrapMode = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Only an Activity context offers a content frame for the backdrop; for any other context
		// rootView stays null, and PopupDismissListener skips the removal.
		if (this.context instanceof Activity) {
			rootView = (FrameLayout) ((Activity) this.context).findViewById(android.R.id.content);
		}
		this.backdrop = new  View(this.context);
		this.backdrop.setBackgroundColor(Color.parseColor("#000000"));
		this.backdrop.setAlpha(0.4F);
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int layoutId = this.context.getResources().getIdentifier("popmenu", "layout", this.context.getPackageName());
		final View menuView = inflater.inflate(layoutId, null);
		this.listView = (LinearLayout) ResourceHelper.getViewIdByName(menuView, this.context, "listView");
		this.titleView = (TextView) ResourceHelper.getViewIdByName(menuView, this.context, "title");
		this.titleBar = (RelativeLayout) ResourceHelper.getViewIdByName(menuView, this.context, "title_bg");
		this.containerLayout = (RelativeLayout) ResourceHelper.getViewIdByName(menuView, this.context, "container");
		
		fillItems(this.items);

		this.popupWindow = new PopupWindow(menuView, wrapMode, wrapMode);
		// A transparent background together with the focusable and outside-touchable flags lets a
		// touch outside the menu close it and lets the popup take key events.
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);

		this.popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	/**
	 * Builds one row from the pomenu_item layout: first the name, then the icon, the badge, and
	 * last a background chosen by the row's position.
	 */
	private View createItemView(final int position, final ArrayList<MenuItem> itemList) {
		final MenuItem item = (MenuItem) itemList.get(position);
		int layoutId = this.context.getResources().getIdentifier("pomenu_item", "layout", this.context.getPackageName());
		final View view = inflater.inflate(layoutId, null);
		final TextView nameView = (TextView) ResourceHelper.getViewIdByName(view, this.context, "item_name");
		final ImageView iconView = (ImageView) ResourceHelper.getViewIdByName(view, this.context, "item_icon");
		final LinearLayout itemBg = (LinearLayout) ResourceHelper.getViewIdByName(view, this.context, "item_bg");
		final TextView redPointtv = (TextView) ResourceHelper.getViewIdByName(view, this.context, "red_point_text");
		final ImageView redPoint = (ImageView) ResourceHelper.getViewIdByName(view, this.context, "red_point");
		nameView.setText(item.text);
		
		// iconRes takes priority over the icon drawable, and with neither set the icon is GONE;
		// any failure is swallowed, leaving the icon as inflated.
		try {
			int iconRes = item.iconRes;
			if (iconRes != 0) {
				iconView.setBackgroundResource(iconRes);
				iconView.setVisibility(View.VISIBLE);
			} else if (item.icon != null) {
				iconView.setBackgroundDrawable(item.icon);
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.GONE);
			}
		} catch (Throwable ignored) {
		}
		
		try {
            final HashMap<String, Object> extras = item.badges;
            if (null == extras) {
            	redPointtv.setVisibility(View.GONE);
            	redPoint.setVisibility(View.GONE);
            } else {
            	// badgeType picks the badge. msg_redpoint shows a small dot, msg_text shows a
            	// count from badgeText, and any other non-empty type hides both views. An empty
            	// type leaves the views as inflated.
            	String type = (String) extras.get("badgeType");
                if (TextUtils.isEmpty(type)) {
                	
                } else {
                    if (type.equals("msg_redpoint")) {
                    	redPoint.setBackgroundResource(ResourceHelper.getDrawableId(context, "shock_point_small"));
                    	redPoint.setVisibility(View.VISIBLE);
                    	redPointtv.setVisibility(View.GONE);
                    } else if (type.equals("msg_text")) {
                    	String text = (String) extras.get("badgeText");
                    	if (!TextUtils.isEmpty(text)) {
                    		try {
                    			int m = Integer.parseInt(text);
                            	// Counts 1 to 99 are shown as text on the large point, for example
                            	// "7"; 100 or more show the shock_point_more image instead. Zero
                            	// or a negative count changes nothing, and a parse failure hides
                            	// both views.
                            	if (m > 0 && m < 100) {
                            		redPointtv.setBackgroundResource(ResourceHelper.getDrawableId(context, "shock_point_large"));
                            		redPointtv.setText(text);
                            		redPointtv.setVisibility(View.VISIBLE);
                            		redPoint.setVisibility(View.GONE);
                            	} else if (m >= 100) {
                            		redPoint.setBackgroundResource(ResourceHelper.getDrawableId(context, "shock_point_more"));
                            		redPoint.setVisibility(View.VISIBLE);
                            		redPointtv.setVisibility(View.GONE);
                            	}
                    		} catch (Exception e) {
                    			redPointtv.setVisibility(View.GONE);
                        		redPoint.setVisibility(View.GONE);
                    		}
                    	}
                    } else {
                    	redPointtv.setVisibility(View.GONE);
                		redPoint.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Throwable ignored) {
        }

		// With the title bar GONE, a single row gets the single background, the first of several
		// rows the top one, and the last the bottom one. All other rows get the middle one. With
		// the title visible, the first row counts as middle, or as bottom when it is the only row.
		if (this.titleBar.getVisibility() == View.GONE && itemList.size() == 1) {
			itemBg.setBackgroundResource(ResourceHelper.getDrawableId(context, "popmenu_item_mid_bg_single"));
			return view;
		}
		if ((this.titleBar.getVisibility() == View.GONE) && (position == 0)) {
			itemBg.setBackgroundResource(ResourceHelper.getDrawableId(context, "popmenu_item_mid_bg_up"));
			return view;
		}
		if (position == itemList.size() - 1) {
			itemBg.setBackgroundResource(ResourceHelper.getDrawableId(context, "popmenu_item_mid_bg_down"));
			return view;
		}
		itemBg.setBackgroundResource(ResourceHelper.getDrawableId(context, "popmenu_item_mid_bg"));
		return view;
	}

	/**
	 * Rebuilds listView from scratch. menuWidth starts at 118 dp and grows to the widest measured
	 * row; for example, 236 px at density 2 becomes 300 px after a 300 px row. It is reset to 200
	 * dp at the first row when the title shows. A null or empty list leaves menuWidth 0 and the
	 * list empty.
	 */
	private void fillItems(final ArrayList<MenuItem> itemList) {
		this.menuWidth = 0;
		this.listView.removeAllViews();
		if (itemList == null || itemList.isEmpty()) {
			return;
		}
		this.menuWidth = DensityUtil.dpToPx(context, 118F);
		
		for (int i = 0; i < itemList.size(); i++) {
			View view = createItemView(i, itemList);
			// The tag holds the row index that onClick reports.
			view.setTag(Integer.valueOf(i));
			view.setOnClickListener(this);
			ViewGroup.LayoutParams params1 = listView.getLayoutParams();
			try {
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural width; a
				// failure is only logged and the loop goes on.
				view.measure(0, 0);
			} catch (Exception e) {
				StandAloneLogger.getInstance().logError("commonui", "error", e);
			}
			if (this.menuWidth < view.getMeasuredWidth()) {
				this.menuWidth = view.getMeasuredWidth();
			}
			final ViewGroup.LayoutParams layoutParams;
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			// With the title bar visible, a divider goes above the first row to separate it from
			// the title, and the width is reset to 200 dp.
			if (i == 0 && titleBar.getVisibility() == View.VISIBLE) {
				this.menuWidth = DensityUtil.dpToPx(context, 200F);
				final View split = new View(context);
				split.setBackgroundResource(ResourceHelper.getDrawableId(context, "popmenu_list_devider"));
				listView.addView(split, layoutParams);
			}
			listView.addView(view);
			// Only the last row writes the accumulated width to listView. Every earlier row is
			// followed by a 1 px divider, so n rows get n-1 dividers between them.
			if (i == itemList.size() - 1) {
				params1.width = this.menuWidth;
				listView.setLayoutParams(params1);
			} else {
				final View splLine= new View(context);
				splLine.setBackgroundResource(ResourceHelper.getDrawableId(context, "popmenu_list_devider"));
				this.listView.addView(splLine, layoutParams);
			}
		}
	}

	/**
	 * The listener hears the index before the dismiss call below, so it runs ahead of
	 * dismissCallback.
	 */
	public final void onClick(View view) {
		if (this.itemListener != null) {
			this.itemListener.onItemSelected(((Integer) view.getTag()).intValue());
		}
		this.popupWindow.dismiss();
	}
}
