/*
 * Inflates its own title layout and, once inflation finishes, looks up the two linear containers
 * that TitleUtils fills with title views.
 */
package com.alipay.android.launcher.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.alipay.android.tablauncher.R;
import com.alipay.mobile.commonui.widget.APLinearLayout;
import com.alipay.mobile.commonui.widget.APRelativeLayout;

/**
 * Title栏的实现类
 */
public class LauncherTitleBar extends APRelativeLayout {

	private APLinearLayout mSwitchContainer;
	private APLinearLayout mLeftSwitchContainer;

	public LauncherTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing true attaches the layout's views as children of this bar, so the ids in
		// onFinishInflate can be found from here.
		inflater.inflate(R.layout.launcher_title_bar, this, true);
	}

	public APLinearLayout getLeftSwitchContainer() {
		return mLeftSwitchContainer;
	}

	public APLinearLayout getSwitchContainer() {
		return mSwitchContainer;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both getters return null until this has run.
		mSwitchContainer = (APLinearLayout) findViewById(R.id.switch_container);
		mLeftSwitchContainer = (APLinearLayout) findViewById(R.id.left_switch_container);
	}
}
