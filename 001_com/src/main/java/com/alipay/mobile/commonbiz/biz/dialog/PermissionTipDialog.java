package com.alipay.mobile.commonbiz.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alipay.android.tablauncher.R;

public class PermissionTipDialog extends Dialog{
	
	private View.OnClickListener clickListener;
	private Button btn_ok;
	private LinearLayout WRITE_EXTERNAL_STORAGE;
	private LinearLayout READ_PHONE_STATE;
	private LinearLayout ACCESS_COARSE_LOCATION;
	
	public PermissionTipDialog(Context context, int theme) {
		super(context, theme);
	}
	
    public PermissionTipDialog(Context context) {
        this(context, com.alipay.mobile.ui.R.style.dialog_with_no_title_style_trans_bg);
    }

	/**
	 * Creates a dialog window that uses the default dialog theme.
	 * <p>
	 * The supplied {@code context} is used to obtain the window manager and
	 * base theme used to present the dialog.
	 * 
	 * @param context
	 *            the context in which the dialog should run
	 * @param cancelable
	 *            whether the dialog is cancelable
	 * @param cancelListener
	 *            the listener to be invoked when the dialog is canceled
	 */
	public PermissionTipDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * The Show methods use views bound in onCreate. Calling them before the dialog is first
	 * created throws NullPointerException.
	 */
	public void ShowACCESS_COARSE_LOCATION() { 
		ACCESS_COARSE_LOCATION.setVisibility(View.VISIBLE);
	}
	
	public void ShowREAD_PHONE_STATE() { 
		READ_PHONE_STATE.setVisibility(View.VISIBLE);
	}
	public void ShowWRITE_EXTERNAL_STORAGE() { 
		WRITE_EXTERNAL_STORAGE.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
        setContentView(LayoutInflater.from(getContext()).inflate(
                R.layout.permission_tip_alertdialog, null));
        // Back key and outside touches do not close the dialog, which leaves the OK button as the
        // way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.btn_ok = (Button) this.findViewById(R.id.btn_user_tip_ok);
        // The listener is read only here. setOnClickListener must be called before the dialog is
        // first created, or the button gets no listener.
        btn_ok.setOnClickListener(clickListener);
        WRITE_EXTERNAL_STORAGE = (LinearLayout)this.findViewById(R.id.linearLayoutWRITE_EXTERNAL_STORAGE);
        READ_PHONE_STATE = (LinearLayout)this.findViewById(R.id.linearLayoutREAD_PHONE_STATE);
        ACCESS_COARSE_LOCATION = (LinearLayout)this.findViewById(R.id.linearLayoutACCESS_COARSE_LOCATION);
	}
	
	  public void setOnClickListener(View.OnClickListener clickListener) {
	        this.clickListener = clickListener;
	    }

}
