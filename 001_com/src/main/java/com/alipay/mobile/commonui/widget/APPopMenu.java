package com.alipay.mobile.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.mobile.commonui.widget.item.PopMenuItem;

import java.util.ArrayList;

/**
 * A drop-down menu of PopMenuItems shown in a PopupWindow; a click closes it and reports the item's position.
 */
public class APPopMenu {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final LinearLayout content;
    private final PopupWindow popWindow;
    private ArrayList<PopMenuItem> items;
    private OnItemClickListener onItemClickListener;

    public APPopMenu(Context context, ArrayList<PopMenuItem> items) {
        this.context = context;
        this.content = new LinearLayout(context);
        this.content.setOrientation(LinearLayout.VERTICAL);
        this.content.setBackgroundColor(Color.parseColor("#FF3A3F45"));
        this.popWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popWindow.setOutsideTouchable(true);
        this.popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setData(items);
    }

    public void setData(ArrayList<PopMenuItem> items) {
        this.items = items == null ? new ArrayList<PopMenuItem>() : items;
        content.removeAllViews();
        int padding = dp(12);
        for (int i = 0; i < this.items.size(); i++) {
            PopMenuItem item = this.items.get(i);
            TextView row = new TextView(context);
            row.setText(item.getName());
            row.setTextColor(Color.WHITE);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding * 2, padding);
            Drawable icon = item.getResId() != 0 ? context.getResources().getDrawable(item.getResId()) : item.getDrawable();
            if (icon != null) {
                row.setCompoundDrawablePadding(padding);
                row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public PopupWindow getPopWindow() {
        return popWindow;
    }

    /** The width the menu takes when shown. */
    public int getMaxWidth() {
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return content.getMeasuredWidth();
    }

    public void showAsDropDown(View anchor) {
        popWindow.showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        popWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /** Shows the menu under the anchor with their right edges lined up. */
    public void showAsDropDownRight(View anchor) {
        popWindow.showAsDropDown(anchor, anchor.getWidth() - getMaxWidth(), 0);
    }

    public void dismiss() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
