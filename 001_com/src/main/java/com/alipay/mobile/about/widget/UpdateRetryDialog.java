/*
 * Builds the retry dialog with the same builder flow as the common update dialog. It uses its own
 * layout, RetryDialogPositiveListener and RetryDialogNegativeListener for the buttons, and no cap
 * on message height. Setters store text and listeners, create() inflates the layout and wires them
 * into a new dialog, and show() also displays it. Its cancelable flag is a static shared by every
 * builder of this class, separate from the common dialog's flag.
 */
package com.alipay.mobile.about.widget;

import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.commonui.widget.APDialog;
import com.alipay.mobile.commonui.widget.APTextView;

public class UpdateRetryDialog extends APDialog {

	/**
	 * Shared static read inside create(); setCancelable on any builder changes it for all later
	 * retry dialogs.
	 */
	static boolean cancelable = false;

	public UpdateRetryDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public UpdateRetryDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public UpdateRetryDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveButtonText, negativeButtonText;
		/**
		 * Package-visible so the retry click listeners can call them through the builder.
		 */
		OnClickListener positiveButtonListener, negativeButtonListener;
		private OnKeyListener keyListener;

		public Builder(Context context) {
			this.context = context;
		}

		public UpdateRetryDialog create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final UpdateRetryDialog dialog = new UpdateRetryDialog(context,
					R.style.updateCommonDialogTheme);// 创建Dialog并设置样式主题
			// The flag is false unless some builder called setCancelable(true), in which case the
			// back key and outside touches cancel.
			dialog.setCancelable(UpdateRetryDialog.cancelable);
			dialog.setCanceledOnTouchOutside(UpdateRetryDialog.cancelable);

			View layout = inflater.inflate(R.layout.update_retry_dialog, null);

			APTextView title_tv = (APTextView) layout
					.findViewById(R.id.retry_dialog_title_tv);
			final APTextView msg_tv = (APTextView) layout
					.findViewById(R.id.retry_dialog_content_tv);
			APTextView cancel_tv = (APTextView) layout
					.findViewById(R.id.retry_dialog_cancel_btn_tv);
			APTextView confirm_tv = (APTextView) layout
					.findViewById(R.id.retry_dialog_confirm_btn_tv);

			// A null title leaves the title view empty.
			title_tv.setText(title);
			// set the confirm button
			if (positiveButtonText != null) {
				confirm_tv.setText(positiveButtonText);
				// Text without a listener shows the button with no tap handling, so it does not
				// dismiss.
				if (positiveButtonListener != null) {
					confirm_tv
							.setOnClickListener(new RetryDialogPositiveListener(
									this, dialog));
				}
			} else {
				// if no confirm button just set the visibility to GONE
				confirm_tv.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				cancel_tv.setText(negativeButtonText);
				if (negativeButtonListener != null) {
					cancel_tv.setOnClickListener(new RetryDialogNegativeListener(
							this, dialog));
				}
			} else {
				// Unlike the common dialog, confirm keeps its layout params as inflated, and only
				// the cancel button is hidden.
				LinearLayout.LayoutParams confirmLp = (LinearLayout.LayoutParams) confirm_tv
						.getLayoutParams();
				confirm_tv.setLayoutParams(confirmLp);
				cancel_tv.setVisibility(View.GONE);
			}

			// if listen back button
			if (keyListener != null) {
				// Set only when a listener was given.
				dialog.setOnKeyListener(keyListener);
			}

			// Set whether or not a message was given, so a null message leaves the content view
			// empty.
			msg_tv.setText(message);

			dialog.setContentView(layout);

			// 自定义Dialog大小
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The window is 280dp wide with height wrapping the content, applied after the content
			// view is set.
			lp.width = DensityUtil.dip2px(context, 280f); // 宽度
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
			dialogWindow.setAttributes(lp);
			return dialog;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// The resource is resolved now through the builder's context.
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
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(
				String positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			// Replaces any earlier text and listener; a null text hides the confirm button when
			// create() runs.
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
			// A null text here hides the cancel button when create() runs.
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancel) {
			// Writes the class-wide flag, so it also affects dialogs later created by other
			// builders.
			UpdateRetryDialog.cancelable = cancel;
			return this;
		}

		public Builder setOnKeyListener(OnKeyListener listener) {
			this.keyListener = listener;
			return this;
		}

		public UpdateRetryDialog show() {
			// Calls create() and then show(), returning the shown dialog.
			UpdateRetryDialog dialog = create();
			dialog.show();
			return dialog;
		}

	}
}
