/*
 * Builds the SSO login confirmation panel by inflating a layout looked up by name and forwarding
 * its three clickable views to one listener. Each constructor inflates first and binds listeners
 * second, because the click handlers attach to views found during inflation. setUserInfo fills the
 * nickname and shared-app line directly and loads the avatar on a background task. The getters
 * expose the child views so a caller can restyle them.
 */
package com.taobao.android.ssologinwrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.remote.RemoteImageRequest;
import com.taobao.android.ssologinwrapper.utils.Utils;

/**
 * 自定义View，为了实现SsoLoginConfirmDialog内容展示而设定
 * 
 */
public class SsoLoginConfirmView extends FrameLayout{
	
	private ViewGroup rootView;
	private Button loginConfirmButton;
	private Button cancelButton;
	private TextView otherAccountView;
	private TextView accountNameView;
	private TextView ssoInfoView;
	private TextView titleView;
	/**
	 * Set by the background avatar task once a bitmap arrives; left unchanged when the download
	 * returns null.
	 */
	ImageView logoView;
	/**
	 * Receives confirm, cancel and change-account clicks; while it is null those clicks do
	 * nothing.
	 */
	SsoLoginConfirmListener listener;
	/**
	 * Created lazily on the first non-null setUserInfo and reused for every later avatar fetch.
	 */
	RemoteImageRequest imageRequest;
	
	public SsoLoginConfirmView(Context context) {
		super(context);
		initViews();
		bindListeners();
	}

	public SsoLoginConfirmView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
		bindListeners();
	}

	public SsoLoginConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		bindListeners();
	}
	
	private void initViews() {
		// The layout id is resolved by name at runtime, so a "sso_login_confirm" layout must exist
		// in the host app's package resources.
		int confirmViewId = getContext().getResources().getIdentifier("sso_login_confirm", "layout", getContext().getPackageName());
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout to this FrameLayout and returns that
		// root, so rootView is this view itself and the lookups below search its new children.
		rootView = (ViewGroup) inflater.inflate(confirmViewId, this);
		// Children are found by resource name; bindListeners calls setOnClickListener on both
		// buttons and the other-account text, so those three must be found here.
		loginConfirmButton = (Button) Utils.findViewById(rootView, getContext(), "sso_btn_login");
		cancelButton = (Button) Utils.findViewById(rootView, getContext(), "sso_btn_cancel");
		otherAccountView = (TextView) Utils.findViewById(rootView, getContext(), "sso_tv_other_account");
		logoView = (ImageView) Utils.findViewById(rootView, getContext(), "sso_iv_account");
		accountNameView = (TextView) Utils.findViewById(rootView, getContext(), "sso_tv_nick");
		ssoInfoView = (TextView) Utils.findViewById(rootView, getContext(), "sso_tv_ssoinfo");
		titleView = (TextView) Utils.findViewById(rootView, getContext(), "sso_tv_title");
	}
	
	private void bindListeners() {
		loginConfirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onFinished();
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onCanceled();
				}
			}
		});
		otherAccountView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onChangeAccountLogin();
				}
			}
		});
	}
	
    /**
     * 获取账号昵称view
     */
    public TextView getAccountNameView() {
        return accountNameView;
    }
    
    /**
     * 获取"取消"view
     */
    public Button getCancelView() {
        return cancelButton;
    }
    
    /**
     * 获取"登录"view
     */
    public Button getLoginConfirmView() {
        return loginConfirmButton;
    }
    
    /**
     * 获取用户头像view
     */
    public ImageView getLogoView() {
        return logoView;
    }
    
    /**
     * 获取"使用其它账号登录"view
     */
    public TextView getOtherAccountView() {
        return otherAccountView;
    }

    /**
     * 获取"在xxx已登录"view
     */
    public TextView getSsoInfoView() {
        return ssoInfoView;
    }
    
    /**
     * 获取标题view
     */
    public TextView getTitleView() {
        return titleView;
    }
	
	public void setSsoLoginConfirmListener(SsoLoginConfirmListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A null UserInfo leaves every view as it was. Otherwise the nickname is set at once, the
	 * avatar is fetched only when mPhotoUrl is non-empty, and the shared-app line is shown only
	 * when mShareApp is non-empty.
	 */
	public void setUserInfo(final UserInfo ui) {
		if(ui != null) {
			if (imageRequest == null) {
				imageRequest = new RemoteImageRequest();
			}
			if (!TextUtils.isEmpty(ui.mPhotoUrl)) {
				// 请求用户头像
				AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Void... params) {
						// Runs off the UI thread; the Bitmap is handed to onPostExecute, which
						// runs on the UI thread and so may touch logoView.
						return imageRequest.getRemoteBitMap(ui.mPhotoUrl);
					}
					@Override
					protected void onPostExecute(Bitmap result) {
						if (result != null) {
							logoView.setImageBitmap(result);
						}
					}
				};
				task.execute();
			}
			accountNameView.setText(ui.mNick);
			if(!TextUtils.isEmpty(ui.mShareApp)) {
				ssoInfoView.setVisibility(View.VISIBLE);
				// For mShareApp "X" the text reads 在X已登录; an empty value hides the line with GONE
				// so it takes no space.
				ssoInfoView.setText("在"+ui.mShareApp + "已登录");
			} else {
				ssoInfoView.setVisibility(View.GONE);
			}
		}
	}

}
