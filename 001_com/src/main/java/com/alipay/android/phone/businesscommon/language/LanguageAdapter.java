/*
 * Shows a list of LocaleInfo entries in a list view. Each row gets the locale name, a top, middle
 * or bottom background, and a check mark on the row whose flag equals selectedFlag. Rows are
 * recycled through a LanguageItemHolder kept in the view's tag. Each row's background gets a
 * LanguageItemClickListener, which writes back into selectedFlag and selectedIcon and toggles
 * saveButton, so the adapter and the listener share that state. initialFlag stays fixed as the
 * value a new choice is compared against.
 */
package com.alipay.android.phone.businesscommon.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.commonui.widget.APButton;

import java.util.ArrayList;

/**
 * adapter for language setting activity
 */

public class LanguageAdapter extends BaseAdapter {
    /**
     * Row positions index straight into this list, and getCount reports its size, so every
     * position handed to getView and the click listener must be inside it.
     */
    final ArrayList<LocaleInfo> locales;

    /**
     * Starts at languageFlag and is overwritten by LanguageItemClickListener on each tap; getView
     * compares each row's flag against it to decide where the check mark shows.
     */
    int selectedFlag;
    /**
     * Set by getView for the last bound row whose flag matches, and by the listener on a tap, so
     * the listener can hide the previous check mark before showing the new one.
     */
    ImageView selectedIcon; // 当前选择的view

    // 表示初始的值
    final int initialFlag;
    /**
     * Enabled by the click listener only while the tapped flag differs from initialFlag.
     */
    final APButton saveButton;

    private final LayoutInflater inflater;

    public LanguageAdapter(Context context, ArrayList<LocaleInfo> locales, int languageFlag,
            APButton saveButton) {
        super();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.locales = locales;
        this.selectedFlag = languageFlag;
        this.initialFlag = languageFlag;
        this.saveButton = saveButton;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public int getCount() {
        return locales.size();
    }

    @Override
    public Object getItem(int position) {
        return locales.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LanguageItemHolder holder;
        // A new row inflates language_item and caches its four child views in a holder stored as
        // the tag. A recycled row reuses that holder, so findViewById runs once per row view.
        if(convertView==null){
            view = inflater.inflate(R.layout.language_item, null);
            holder = new LanguageItemHolder();
            view.setTag(holder);
            holder.nameView = (TextView) view.findViewById(R.id.language_name);
            holder.selectedView = (ImageView) view.findViewById(R.id.language_selected);
            holder.background = (RelativeLayout) view.findViewById(R.id.language_item_bg);
            holder.betaView = (ImageView) view.findViewById(R.id.language_beta);
        } else {
            view = convertView;
            holder = (LanguageItemHolder) view.getTag();
        }
        
        view.setContentDescription("language "+locales.get(position).flag);
        holder.nameView.setText(locales.get(position).name);

        // A recycled row may still carry INVISIBLE from position 0, so the beta icon is reset to
        // visible before the position check.
        holder.betaView.setVisibility(View.VISIBLE);

        // With three locales, position 0 gets the top selector and hides the beta icon, position 2
        // the bottom selector and position 1 the middle one. With a single locale, position 0
        // takes the top branch, since it is tested first.
        if (position == 0) {
            holder.background.setBackgroundResource(com.alipay.mobile.ui.R.drawable.table_square_top_selector);
            holder.betaView.setVisibility(View.INVISIBLE);
        } else if (position == locales.size() - 1) {
            holder.background.setBackgroundResource(com.alipay.mobile.ui.R.drawable.table_square_bottom_selector);

        } else {
            holder.background.setBackgroundResource(com.alipay.mobile.ui.R.drawable.table_square_middle_selector);
        }

        // Both branches set the check mark because a recycled row may still show it from an
        // earlier position.
        if (locales.get(position).flag == selectedFlag) {
            holder.selectedView.setVisibility(View.VISIBLE);
            selectedIcon = holder.selectedView;
        } else {
            holder.selectedView.setVisibility(View.INVISIBLE);
        }

        // A fresh listener is attached on each bind so that it carries this row's position and
        // holder, not those of the row the view was recycled from.
        holder.background.setOnClickListener(new LanguageItemClickListener(this, position, holder));

        return view;
    }
}
