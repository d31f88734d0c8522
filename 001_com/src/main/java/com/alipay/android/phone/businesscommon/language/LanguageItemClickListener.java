/*
 * Handles a tap on one language row. It moves the check mark to that row, stores its flag as the
 * adapter's selection and enables the save button only when the choice differs from the starting
 * language.
 */
package com.alipay.android.phone.businesscommon.language;

import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;

final class LanguageItemClickListener implements View.OnClickListener {
    final int position;
    final LanguageItemHolder holder;
    final LanguageAdapter adapter;

    LanguageItemClickListener(LanguageAdapter adapter, int position, LanguageItemHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void onClick(View v) {
        adapter.selectedFlag = adapter.locales.get(position).flag;
        // The previous mark is hidden with GONE. selectedIcon is null until getView has bound a
        // row with the selected flag.
        if (adapter.selectedIcon != null) {
            adapter.selectedIcon.setVisibility(View.GONE);
        }
        holder.selectedView.setVisibility(View.VISIBLE);
        adapter.selectedIcon = holder.selectedView;

        // Tapping back to the starting language disables saving again. For example, with initial
        // flag 1, tapping flag 2 enables the button and tapping flag 1 disables it.
        if (adapter.initialFlag == adapter.selectedFlag) {
            adapter.saveButton.setEnabled(false);
        } else {
            adapter.saveButton.setEnabled(true);
        }
    }

}
