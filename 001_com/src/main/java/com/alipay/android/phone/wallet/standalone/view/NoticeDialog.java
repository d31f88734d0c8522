/*
 * Dialog with an optional title, a message and up to two buttons, built from style and layout
 * resources looked up by name at runtime. The constructor only stores the texts. onCreate inflates
 * the layout, hides empty texts and wires the buttons to CancelClickListener and
 * ConfirmClickListener; each closes the dialog, then calls cancelCallback or confirmCallback. show
 * installs that inflated view as content once the window is up and narrows the window to the
 * display width minus a margin dimension.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.phone.wallet.standalone.support.ResourceHelper;

public final class NoticeDialog extends Dialog {
	private TextView titleView, messageView;
	private Button ensureButton, cancelButton;
	private LinearLayout buttonLayout;
	private RelativeLayout dialogBackground;
	private Context context;
	private LayoutInflater inflater;
	private View contentView;
	public ConfirmCallback confirmCallback;
	CancelCallback cancelCallback;
	private CharSequence titleText, messageText;
	private String ensureText, cancelText;
	private boolean canceledOnTouchOutside = false;

	public NoticeDialog(final Context context, final String text, final String ensureText, final String cancelText) {
		// The theme id is resolved by name in the host package; getIdentifier returns 0 when the
		// style is missing.
		super(context,
				context.getResources().getIdentifier("dialog_with_no_title_style_trans_bg", "style", context.getPackageName()));
		this.context = context;
		this.titleText = null;
		this.messageText = text;
		this.ensureText = ensureText;
		this.cancelText = cancelText;
		this.inflater = LayoutInflater.from(context);
		canceledOnTouchOutside = false;
	}

	/**
	 * Empty or null text sets the view to GONE so it takes no space; otherwise the view is made
	 * visible and given the text.
	 */
	private static void setTextOrHide(final TextView textView, final CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contentView = inflater.inflate(ResourceHelper.getLayoutId(getContext(), "notice_dialog_pop"),null);
		this.ensureButton = (Button) ResourceHelper.getViewIdByName(contentView, getContext(), "ensure");
		this.cancelButton =  (Button) ResourceHelper.getViewIdByName(contentView, getContext(), "cancel");
		this.titleView = (TextView) ResourceHelper.getViewIdByName(contentView, getContext(), "titleTip");
		this.messageView = (TextView) ResourceHelper.getViewIdByName(contentView, getContext(), "message");
		this.buttonLayout = (LinearLayout) ResourceHelper.getViewIdByName(contentView, getContext(), "button_ll");
		this.dialogBackground = (RelativeLayout) ResourceHelper.getViewIdByName(contentView, getContext(), "dialog_bg");
		
		setTextOrHide(titleView, titleText);
		setTextOrHide(messageView, messageText);

		setCanceledOnTouchOutside(canceledOnTouchOutside);

		// When both button texts are empty, the whole button row is removed. Otherwise an empty
		// label makes only that button INVISIBLE, so it keeps its slot and the other button does
		// not shift.
		if (TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(ensureText)) {
			buttonLayout.setVisibility(View.GONE);
		} else {
			buttonLayout.setVisibility(View.VISIBLE);

			cancelButton.setText(cancelText);
			if (TextUtils.isEmpty(cancelText)) {
				cancelButton.setVisibility(View.INVISIBLE);
			}
			cancelButton.setOnClickListener(new CancelClickListener(this));

			ensureButton.setText(ensureText);
			if (TextUtils.isEmpty(ensureText)) {
				ensureButton.setVisibility(View.INVISIBLE);
			}
			ensureButton.setOnClickListener(new ConfirmClickListener(this));

		}
	}
	
	@Override
	public final void show() {
		super.show();
		// contentView is created in onCreate, which super.show triggers on first display, so it
		// only exists after the call above.
		this.setContentView(contentView);
		final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The width is the display width in pixels minus the margin dimension; for example, 1080
		// px minus a 96 px margin gives a 984 px dialog.
		layoutParams.width = display.getWidth()-context.getResources().getDimensionPixelSize(
				ResourceHelper.getDimenId(getContext(),"notice_dialog_width_margin_window"));
		getWindow().setAttributes(layoutParams);
	}
}
