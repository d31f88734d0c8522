/*
 * Title bar that inflates the osp_title_bar layout into itself and finds its back button, more
 * button, red point and progress bar by resource name in the host package. It exposes only the two
 * buttons and lets callers show or remove the red point.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class OspTitleBar extends RelativeLayout{

	View backBtn;
	View moreBtn;
	View redPoint;
	View progressBar;

	public OspTitleBar(Context context) {
		super(context);
		int id = getResources().getIdentifier("osp_title_bar", "layout", getContext().getPackageName());
		LayoutInflater.from(context).inflate(id, this, true);
		backBtn = findViewByName("title_bar_back_button");
		moreBtn = findViewByName("more");
		this.redPoint = findViewByName("red_point");
		this.progressBar = findViewByName("title_bar_progress");
	}
	
	private View findViewByName(String name){
		int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
		return findViewById(id);
	}

	public View getBackBtn() {
		return backBtn;
	}

	public View getMoreBtn() {
		return moreBtn;
	}
	
	public void setRedVisiable(boolean bShow)
	{
		this.redPoint.setVisibility(bShow?View.VISIBLE:View.GONE);
	}


}
