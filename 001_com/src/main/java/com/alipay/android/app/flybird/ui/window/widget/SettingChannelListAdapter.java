package com.alipay.android.app.flybird.ui.window.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.ResUtils;

/**
 * Adapter for a reorderable list of channel names. Only the selected row shows up and down arrows,
 * and swapItems applies a move to both the local array and BlockEditModeUtil. Each row gets
 * ItemClickListener, MoveUpClickListener and MoveDownClickListener instances built with its
 * position.
 */
public class SettingChannelListAdapter extends BaseAdapter {
    /**
     * A value of -1 means no row shows arrows.
     */
    int selectedPosition = -1;
    private Activity activity;
    /**
     * Null until setItems is called, and getCount treats null as empty.
     */
    protected String[] items;

    public SettingChannelListAdapter(Context context) {
        this.activity = (Activity) context;
    }

    // Swaps the entry at position with the one at target and selects target
    static void swapItems(SettingChannelListAdapter adapter, int position, int target) {
        // A target of -1 or items.length is ignored, and position is not checked. For example,
        // [A,B,C] with swap(1,0) gives [B,A,C], selects 0, and swaps channels 1 and 0 in
        // BlockEditModeUtil too.
        if (target >= 0 && target < adapter.items.length) {
            String item = adapter.items[position];
            adapter.items[position] = adapter.items[target];
            adapter.items[target] = item;
            adapter.selectedPosition = target;
            BlockEditModeUtil.getInstance().swapChannels(position, target);
        }
    }

    public final void setItems(String[] strArr) {
        // The array itself is kept, so later swaps also change the caller's array.
        this.items = strArr;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.length;
    }

    @Override
    public Object getItem(int index) {
        return this.items[index];
    }

    public long getItemId(int index) {
        return (long) index;
    }

    @Override
    public View getView(int position, View v, ViewGroup group) {
        String item = this.items[position];
        // A new row is inflated on every call and the recycled view is ignored.
        View inflate = View.inflate(this.activity, ResUtils.getLayoutId("mini_list_item_handle_right"), null);
        inflate.setBackgroundResource(ResUtils.getDrawableId("mini_block_item_normal_bg"));
        inflate.setOnClickListener(new ItemClickListener(this, position));
        TextView textView = (TextView) inflate.findViewById(ResUtils.getId("drag_text"));
        // A row without drag_text is returned early, with only its click listener and no arrows.
        if (textView == null) {
            return inflate;
        }
        textView.setText(item);
        ImageView imageView = (ImageView) inflate.findViewById(ResUtils.getId("drag_up"));
        ImageView imageView2 = (ImageView) inflate.findViewById(ResUtils.getId("drag_down"));
        imageView.setOnClickListener(new MoveUpClickListener(this, position));
        imageView2.setOnClickListener(new MoveDownClickListener(this, position));
        // The up arrow uses its disabled image at the first position and the down arrow at the
        // last. For example, 4 items with selection 3 disables only the down arrow.
        if (position == this.selectedPosition) {
            imageView.setVisibility(0);
            imageView2.setVisibility(0);
            if (this.selectedPosition == 0) {
                imageView.setImageResource(ResUtils.getDrawableId("alipay_msp_drag_up_disabled"));
            } else {
                imageView.setImageResource(ResUtils.getDrawableId("alipay_msp_drag_up"));
            }
            if (this.selectedPosition == this.items.length - 1) {
                imageView2.setImageResource(ResUtils.getDrawableId("alipay_msp_drag_down_disabled"));
            } else {
                imageView2.setImageResource(ResUtils.getDrawableId("alipay_msp_drag_down"));
            }
        } else {
            // 8 is GONE, so unselected rows take no space for arrows.
            imageView.setVisibility(8);
            imageView2.setVisibility(8);
        }
        return inflate;
    }
}
