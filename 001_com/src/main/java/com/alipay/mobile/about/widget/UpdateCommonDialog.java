/*
 * Builds the update dialog: a title, a message and up to two buttons in a fixed-width window.
 * Builder collects text and listeners, and create() inflates the layout into a new dialog. It
 * wires the buttons through CommonDialogPositiveListener and CommonDialogNegativeListener and
 * registers MessagePreDrawListener to cap long messages. The cancelable flag is a static shared by
 * every builder and read inside create(), so setCancelable must come before create() or show().
 */
package com.alipay.mobile.about.widget;

import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.commonui.widget.APDialog;
import com.alipay.mobile.commonui.widget.APLinearLayout;
import com.alipay.mobile.commonui.widget.APTextView;
import com.alipay.mobile.commonui.widget.APView;

/**
 * 公用的通用Dialog
 * 
 */
public class UpdateCommonDialog extends APDialog {

	/**
	 * Because it is static, setCancelable on one builder carries over to every later dialog from
	 * any builder until it is changed again.
	 */
	static boolean cancelable = false;

	public UpdateCommonDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		// This cancelable argument goes straight to the superclass and leaves the static flag
		// untouched.
		super(context, cancelable, cancelListener);
	}

	public UpdateCommonDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public UpdateCommonDialog(Context context) {
		super(context);
	}

	/**
	 * 公用的通用Dialog
	 * 
	 */
	public static class Builder {
		private String message;
		private String title;
		private String positiveButtonText, negativeButtonText;
		private OnKeyListener keyListener;
		Context context;
		/**
		 * Package-visible so the click and pre-draw listener classes can read them through the
		 * builder.
		 */
		OnClickListener positiveButtonListener, negativeButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each call makes a new dialog from the builder's current values, so one builder can
		 * produce several dialogs.
		 */
		public UpdateCommonDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final UpdateCommonDialog dialog = new UpdateCommonDialog(context, R.style.updateCommonDialogTheme);// 创建Dialog并设置样式主题
			// The back key and outside touches follow the shared flag, which is false unless
			// setCancelable(true) has run.
			dialog.setCancelable(UpdateCommonDialog.cancelable);
			dialog.setCanceledOnTouchOutside(UpdateCommonDialog.cancelable);

			View layout = inflater.inflate(R.layout.update_common_dialog, null);
			APTextView update_title_tv = (APTextView) layout
					.findViewById(R.id.update_title_tv);
			// layout_new_feature_layout重新设置后的布局
			final APLinearLayout layout_new_feature_layout = (APLinearLayout) layout
					.findViewById(R.id.update_msg_ll);
			final APTextView update_msg_tv = (APTextView) layout
					.findViewById(R.id.update_msg_tv);
			APTextView update_cancel_tv = (APTextView) layout
					.findViewById(R.id.update_cancel_tv);
			APTextView update_confirm_tv = (APTextView) layout
					.findViewById(R.id.update_confirm_tv);
			APView update_line_viewtwo = (APView) layout
					.findViewById(R.id.update_line_viewtwo);
			update_title_tv.setText(title);
			// set the confirm button
			if (positiveButtonText != null) {
				update_confirm_tv.setText(positiveButtonText);
				// With text but no listener the button shows, yet a tap does nothing, not even
				// dismiss.
				if (positiveButtonListener != null) {
					update_confirm_tv
							.setOnClickListener(new CommonDialogPositiveListener(
									this, dialog));
				}
			} else {
				// if no confirm button just set the visibility to GONE
				update_confirm_tv.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				update_cancel_tv.setText(negativeButtonText);
				if (negativeButtonListener != null) {
					update_cancel_tv
							.setOnClickListener(new CommonDialogNegativeListener(
									this, dialog));
				}
			} else {
				// 单按钮情况下，需要把按钮的宽度边长2份比例宽度节目适配
				LinearLayout.LayoutParams confirmLp = (LinearLayout.LayoutParams) update_confirm_tv
						.getLayoutParams();
				confirmLp.weight = 2;
				update_confirm_tv.setLayoutParams(confirmLp);
				// The single-button background is used, and the divider line next to the cancel
				// button is hidden along with that button.
				update_confirm_tv
						.setBackgroundResource(R.drawable.update_common_dialog_force_confirm_btn_bg_selector);
				update_cancel_tv.setVisibility(View.GONE);
				update_line_viewtwo.setVisibility(View.GONE);
			}

			// if listen back button
			if (keyListener != null) {
				// Only a non-null key listener replaces the dialog's key handling.
				dialog.setOnKeyListener(keyListener);
			}

			// set the content message
			final ViewTreeObserver observer = update_msg_tv.getViewTreeObserver();
			// Registered before the text is set and the layout is attached, so the line check is
			// in place for the first draw.
			observer.addOnPreDrawListener(new MessagePreDrawListener(this,
					update_msg_tv, layout_new_feature_layout));
			// A null message keeps whatever text the inflated layout holds.
			if (message != null) {
				update_msg_tv.setText(message);
			}
			dialog.setContentView(layout);

			// 自定义Dialog大小
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Applied after setContentView: the window is 280dp wide and its height follows the
			// content.
			lp.width = DensityUtil.dip2px(context, 280f); // 宽度
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
			dialogWindow.setAttributes(lp);
			return dialog;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			// The resource is resolved right away through the builder's context, so the text is
			// fixed at this call.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			// A second call replaces both the text and the listener; a null listener leaves the
			// button visible but inert.
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(
				String positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(
				String negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			// A null text hides the cancel button and switches create() to the single-button
			// layout.
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancel) {
			// Writes the class-wide static flag, not a per-builder value.
			UpdateCommonDialog.cancelable = cancel;
			return this;
		}

		public Builder setOnKeyListener(OnKeyListener listener) {
			this.keyListener = listener;
			return this;
		}

		public UpdateCommonDialog show() {
			// Calls create() and then show(), returning the dialog so the caller can dismiss it
			// later.
			UpdateCommonDialog dialog = create();
			dialog.show();
			return dialog;
		}

	}
}
