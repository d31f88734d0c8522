package com.alipay.android.app.flybird.ui.window.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;

/**
 * The icons of the apps no-password pay works in (the settings data's "nopwd_icons_url"); each
 * cell carries its icon's url.
 */
public class NoPwdAppGridAdapter extends BaseAdapter {
    private final Context context;

    public NoPwdAppGridAdapter(Context context) {
        this.context = context;
    }

    private JSONArray icons() {
        return BlockEditModeUtil.getInstance().getNopwdIcons();
    }

    @Override
    public int getCount() {
        return icons() == null ? 0 : icons().length();
    }

    @Override
    public Object getItem(int position) {
        return icons().optString(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        icon.setTag(getItem(position));
        return icon;
    }
}
