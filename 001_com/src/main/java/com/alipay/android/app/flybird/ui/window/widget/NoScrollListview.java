/*
 * ListView that measures tall enough to show every row instead of scrolling. It also offers a
 * helper that sets another list's height to the sum of its rows and dividers.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NoScrollListview extends ListView {
    public NoScrollListview(Context context) {
        super(context);
    }

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 is 2^29 - 1, the largest size a MeasureSpec holds, and Integer.MIN_VALUE is
        // AT_MOST. Together they let the list take all the height its rows need.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }

    /**
     * Measures each row unconstrained and adds one divider between rows. For example, 3 rows of 50
     * px with 1 px dividers give 152. A list without an adapter keeps its height.
     */
    public void setListViewHeight(ListView viewGroup) {
        ListAdapter listAdapter = viewGroup.getAdapter();
        if (listAdapter != null) {
            int i = 0;
            for (int i2 = 0; i2 < listAdapter.getCount(); i2++) {
                View listItem = listAdapter.getView(i2, null, viewGroup);
                listItem.measure(0, 0);
                i += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            layoutParams.height = (viewGroup.getDividerHeight() * (listAdapter.getCount() - 1)) + i;
            viewGroup.setLayoutParams(layoutParams);
        }
    }
}
