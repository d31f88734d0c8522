package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing the result of an operation with choices; a choice is reported by position.
 */
public class AUOperationResultDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AUOperationResultDialog(Context context) {
        super(context);
    }
}
