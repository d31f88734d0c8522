/*
 * Shows a non-cancelable tip dialog with ok and no buttons that share one click listener, plus a
 * checkbox. Tapping the user_txt text shifts the dialog window and opens a popup sized from the
 * dialog's window attributes. Closing the popup moves the window back to offset zero. Call
 * setOnClickListener before the dialog is created, and call getCheckBoxState only afterwards,
 * because onCreate both reads the listener and assigns the views.
 */
package com.alipay.mobile.commonbiz.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alipay.android.tablauncher.R;

public class UserTipDialog extends Dialog{
	
	private View.OnClickListener clickListener;
	private Button btn_ok;
	private Button btn_no;
	private CheckBox checkBox;
	/**
	 * Kept so the popup and the dip conversion have a context; every constructor sets it.
	 */
	private Context mContext;
	/**
	 * Copied from the window attributes in onCreate and reused as the popup size, so either value
	 * may be a layout constant such as MATCH_PARENT rather than a pixel count.
	 */
	private int width;
    private int height;
	TextView userLink;
    PopupWindow popupWindow;
	
	public UserTipDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}
	
    public UserTipDialog(Context context) {
        this(context, com.alipay.mobile.ui.R.style.dialog_with_no_title_style_trans_bg);
        this.mContext = context;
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
	public UserTipDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	   /**
	    * Scales by screen density and adds 0.5 before truncating, which rounds to the nearest
	    * pixel: 85 dip at density 1.5 gives 127.75 + 0.5, so 128.
	    */
	   public static int dip2px(Context context, int dip) {
	        float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dip * scale + 0.5f);
	    }
	   
	   final void initPopupWindow() {
	        popupWindow = new PopupWindow(mContext);
	        View view = LayoutInflater.from(mContext).inflate(
	                R.layout.user_tip_popupwindow, null);
	        popupWindow.setContentView(view);
	        popupWindow.setWidth(width);
	        popupWindow.setHeight(height);
	        // A zero alpha hides the popup's default background, so only the inflated layout is
	        // visible.
	        popupWindow.getBackground().setAlpha(0);
	        popupWindow.setOutsideTouchable(false);
	        popupWindow.setTouchable(true);
	        popupWindow.setFocusable(true);

	        // Positions the popup relative to userLink's window, so this method depends on
	        // onCreate having assigned userLink.
	        popupWindow.showAtLocation(userLink, Gravity.CENTER,
	                0, 0);
	        
	        Button popBtn =  (Button) view.findViewById(R.id.user_pop_btn);
			popBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 if (popupWindow != null) {
						 popupWindow.dismiss();
					 }
				}
			});
	        
			// Undoes the offset that the userLink click applies, whether the popup closes through
			// its button or otherwise.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();  
					  lp.x = 0;
					  lp.y = 0;
			        getWindow().setAttributes(lp);//设置生效  			         
				}
			});
	    }
	
	/**
	 * checkBox is assigned only in onCreate, so calling this earlier throws a
	 * NullPointerException.
	 */
	public boolean getCheckBoxState(){
		return checkBox.isChecked();
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
        setContentView(R.layout.user_tip_alertdialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        
        // Read before any offset is applied, so width and height reflect the dialog's unshifted
        // window.
        LayoutParams params = this.getWindow().getAttributes();		         
         width = params.width;
         height = params.height;
        
        this.btn_ok = (Button) this.findViewById(R.id.btn_user_tip_ok);
        this.btn_no = (Button) this.findViewById(R.id.btn_user_tip_no);
         checkBox = (CheckBox)this.findViewById(R.id.user_tip_checkbox);
        // Both buttons get whatever listener is stored at this moment; a listener can tell them
        // apart by the clicked view's id.
        btn_ok.setOnClickListener(clickListener);
        btn_no.setOnClickListener(clickListener);
        
        userLink = (TextView) this.findViewById(R.id.user_txt);
        userLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();  
				 // Offsets the window from its gravity position, for example by 255 by 315 pixels
				 // at density 3, before the popup opens.
				 lp.x = dip2px(mContext,85);
				 lp.y = dip2px(mContext,105);
				 getWindow().setAttributes(lp);//设置生效  
				    initPopupWindow();		        
			}
		});
	}
	
	
	  /**
	   * Only stores the listener, which reaches the buttons when onCreate runs, so a later call
	   * does not change them.
	   */
	  public void setOnClickListener(View.OnClickListener clickListener) {
	        this.clickListener = clickListener;
	    }

}
