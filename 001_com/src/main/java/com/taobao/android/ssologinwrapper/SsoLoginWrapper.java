/*
 * Wraps the SsoLogin store: picks a shared SSO account for a requested account type, optionally
 * confirms it in a dialog, and reports the result through SsoLoginResultListener on the main
 * thread. loginWithType must run off the main thread because it may make a blocking view-info
 * request, and it also starts a whitelist refresh on a new thread. updateWhiteList stores the
 * server's HTTPS flag, token lifetime and request time in default SharedPreferences, which
 * isHttpsAllowed and getSsoExpireTimeMillis later read. logout removes an account locally and then
 * asks the server to invalidate its token on a background thread.
 */
package com.taobao.android.ssologinwrapper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.android.sso.CalledFromWrongThreadException;
import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.GetSsoViewInfoParam;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.GetSsoViewInfoRequest;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.GetSsoViewInfoResponse;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.GetWhiteListParam;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.GetWhiteListRequest;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.GetWhiteListResponse;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.InvalidSsoTokenParam;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.InvalidSsoTokenRequest;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.InvalidSsoTokenResponse;
import com.taobao.android.ssologinwrapper.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SSO单点登录封装（包装底层SsoLogin，提供登录确认界面和远程请求）
 */
public class SsoLoginWrapper {
	
    /**
     * Fallback token lifetime: 14*24*60*60*1000 = 1,209,600,000 ms, which fits in an int before
     * widening to long. It is public and non-final, so changing it changes the fallback read by
     * getSsoExpireTimeMillis.
     */
    public static long SSO_EXPIRE_TIME_IN_MILLIS = 14*24*60*60*1000;
	/**
	 * Reused across logins, and replaced by any view a listener returns from onConfirmUIShowed.
	 */
	SsoLoginConfirmView mConfirmView;
	SsoLoginConfirmDialog mConfirmDialog;
	/**
	 * Bound to the main looper; every listener callback and all dialog work are posted through it.
	 */
	public Handler mHandler;
	GetSsoViewInfoRequest mGetSsoViewInfoRequest;
	GetWhiteListRequest mGetWhiteListRequest;
	InvalidSsoTokenRequest mInvalidSsoTokenRequest;
	private ISsoRemoteRequestParam remoteRequestParam;
	private SsoLogin ssoLogin;
	Context context;
	public SsoLoginWrapper(Context context, ISsoRemoteRequestParam param) {
	    ssoLogin = new SsoLogin(context);
	    this.context = context;
	    mHandler = new Handler(context.getMainLooper());
	    this.remoteRequestParam = param;
	    Utils.initHTTPSVerifyRelate(context);
    }
	
	/**
	 * 判断sso_token是否失效
	 */
	private static boolean isNotExpired(long tokenTimestamp, long expireTimeInMillis) {
		// A timestamp of zero or less counts as never expiring. Example: with the 14-day default,
		// a token stamped 15 days ago differs by more than 1,209,600,000 ms and gives false, while
		// one exactly 14 days old still gives true.
		if(tokenTimestamp <= 0 || (System.currentTimeMillis()-tokenTimestamp <= expireTimeInMillis)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Each request helper lazily creates its request object and returns null on any exception or
	 * on a result of another type, so callers only need a null check.
	 */
	private GetSsoViewInfoResponse requestSsoViewInfo(GetSsoViewInfoParam param, GetSsoViewInfoResponse response) {
        if(mGetSsoViewInfoRequest == null) {
            mGetSsoViewInfoRequest = new GetSsoViewInfoRequest(context);
        }
        Object objResponse = null;
        try {
            // View-info and token-invalidation requests pass false so the stored HTTPS preference
            // applies; the whitelist request passes true.
            objResponse = mGetSsoViewInfoRequest.doRequest(param, response, isHttpsAllowed(false));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        if(objResponse != null && objResponse instanceof GetSsoViewInfoResponse) {
            return ((GetSsoViewInfoResponse)objResponse);
        }
        return null;
    }
	private GetWhiteListResponse requestWhiteList(GetWhiteListParam param, GetWhiteListResponse response) {
        if(mGetWhiteListRequest == null) {
            mGetWhiteListRequest = new GetWhiteListRequest(context);
        }
        Object objResponse = null;
        try {
            objResponse = mGetWhiteListRequest.doRequest(param, response, isHttpsAllowed(true));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(objResponse != null && objResponse instanceof GetWhiteListResponse) {
            return ((GetWhiteListResponse)objResponse);
        }
        return null;
    }
	
	private InvalidSsoTokenResponse requestInvalidSsoToken(InvalidSsoTokenParam param) {
	    if(mInvalidSsoTokenRequest == null) {
	        mInvalidSsoTokenRequest = new InvalidSsoTokenRequest(context);
	    }
	    Object objResponse = null;
        try {
            objResponse = mInvalidSsoTokenRequest.doRequest(param, new InvalidSsoTokenResponse(), isHttpsAllowed(false));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(objResponse != null && objResponse instanceof InvalidSsoTokenResponse) {
            return ((InvalidSsoTokenResponse)objResponse);
        }
        return null;
	}
	
	/**
	 * The app's display label, compared with UserInfo.mShareApp to tell whether a token was shared
	 * by this same app.
	 */
	private String getAppName() {
	    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
	
	/**
	 * All work is posted because it creates views and a dialog. With needUI false the listener
	 * gets onSsoLoginClicked directly; otherwise the reused view is refilled, offered to the
	 * listener for replacement, and shown in a new dialog whose buttons map to onSsoLoginClicked,
	 * onFailedResult("sso:cancel_clicked") or onChangeSsoLoginClicked.
	 */
	private void dispatchLogin(final boolean needUI, final Context context, final UserInfo ui, final SsoLoginResultListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(needUI) {
                    if(mConfirmView == null) {
                        // Built with the wrapper's context, while the dialog below uses the
                        // caller's context passed to this method.
                        mConfirmView = new SsoLoginConfirmView(SsoLoginWrapper.this.context);
                    }
                    mConfirmView.setUserInfo(ui);
                    if(listener != null) {
                        SsoLoginConfirmView outSideView = listener.onConfirmUIShowed(mConfirmView);
                        if(outSideView != null) {
                            mConfirmView = outSideView; // 替换原来的mConfirmView
                        }
                    }
                
                    // The view is kept across logins, so it leaves the previous dialog first.
                    if(mConfirmDialog != null) {
                        mConfirmDialog.dismiss();
                    }
                    // A view can have only one parent, so it is detached from its previous
                    // container before being handed to the new dialog.
                    if(mConfirmView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mConfirmView.getParent()).removeView(mConfirmView);
                    }
                    mConfirmDialog = new SsoLoginConfirmDialog(context, mConfirmView);
                    // Cancelling the dialog reports the same "sso:cancel_clicked" failure as the
                    // cancel button.
                    mConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if(listener != null) {
                                listener.onFailedResult("sso:cancel_clicked");
                            }
                        }
                    });
                    mConfirmDialog.getContentView().setSsoLoginConfirmListener(new SsoLoginConfirmListener() {
                        @Override
                        public void onFinished() {
                            if(listener != null) {
                                listener.onSsoLoginClicked(ui);
                            }
                            mConfirmDialog.dismiss();
                        }
                        @Override
                        public void onCanceled() {
                            if(listener != null) {
                                listener.onFailedResult("sso:cancel_clicked");
                            }
                            mConfirmDialog.dismiss();
                        }
                        @Override
                        public void onChangeAccountLogin() {
                            if(listener != null) {
                                listener.onChangeSsoLoginClicked();
                                // The dialog is dismissed only when a listener exists; with none,
                                // this click leaves it open.
                                mConfirmDialog.dismiss();
                            }
                        }
                    });
                    mConfirmDialog.Show();
                } else if(listener != null) {
                    listener.onSsoLoginClicked(ui);
                }
            }
        });
    }
	
	/**
	 * Environments 2 and 3 never use HTTPS. Elsewhere the whitelist request always does, and other
	 * requests follow "userhttpsconnect", which reads true until updateWhiteList stores the
	 * server's value.
	 */
	private boolean isHttpsAllowed(boolean isWhiteList) {
	    boolean httpsAllowed = true;
	    // 环境2、3不使用https；其它环境下白名单请求始终使用https
	    if(Utils.currentEnviroment == 2 || Utils.currentEnviroment == 3) {
            httpsAllowed = false; 
        } else if(!isWhiteList){
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            httpsAllowed = sp.getBoolean("userhttpsconnect", true);
        }
	    return httpsAllowed;
	}
	    
	/**
	 * 返回sso_token的有效时长（毫秒），未下发或小于等于0时使用默认值
	 */
	private long getSsoExpireTimeMillis() {
	    long expireTimeMillis;
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	    // This key holds the token lifetime written from the whitelist response's ssoExpireTime,
	    // not a point in time; an absent key reads -1 and falls back to the default.
	    expireTimeMillis = sp.getLong("ssotimestamp", -1);
	    if(expireTimeMillis <= 0) {
	        expireTimeMillis = SSO_EXPIRE_TIME_IN_MILLIS; // 默认14天
	    }
	    return expireTimeMillis;
	}
	
	@SuppressLint("InlinedApi")
    public void asyncUpdateWhiteList() {
        new Thread() {
            @Override
            public void run() {
                updateWhiteList();
            }
        }.start();
    }
	
	public String alipayAccountType() {
		return ssoLogin.alipayAccountType();
	}
	
	/**
	 * 获取sso_token有效的登录用户信息列表
	 */
	public List<UserInfo> getSsoUserInfos() {
	    // Same expiry rule as loginWithType, but skips null entries and keeps every account type;
	    // the result is a new, possibly empty list.
	    List<UserInfo> userInfoList = ssoLogin.peekSsoInfo();
	    List<UserInfo> availableUserInfoList = new ArrayList<UserInfo>();
	    final long expireTimeMillis = getSsoExpireTimeMillis();
        for (UserInfo ui : userInfoList) {
            if (ui != null && isNotExpired(ui.mTokenTimestamp, expireTimeMillis)) {
                availableUserInfoList.add(ui);
            }
        }
	    return availableUserInfoList;
	}
	
	/**
	 * 登录可用的SSO账号，UI控制逻辑集中在此处
	 * @param accountType 要单点登录的账户类型
	 * @param needUI 控制是否需要UI
	 * @param context 用于显示登录确认对话框
	 * @param listener 登录结果回调
	 */
	public void loginWithType(final String accountType, boolean needUI, final Context context, final SsoLoginResultListener listener) {
	    // Throws on the main thread because the other-account path below makes a blocking network
	    // request before dispatching.
	    if(Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            throw new CalledFromWrongThreadException();
        }
	    // Below API 11 the confirm dialog is never shown and a match goes straight to
	    // onSsoLoginClicked.
	    if(android.os.Build.VERSION.SDK_INT < 11) {
            needUI = false;
        }
	    asyncUpdateWhiteList();

	    List<UserInfo> userInfoList = ssoLogin.peekSsoInfo();
	    new StringBuilder("userInfos length = ").append(userInfoList.size());
	    final long expireTimeMillis = getSsoExpireTimeMillis();
		UserInfo ui = null;
		UserInfo availableUserInfo = null;
		boolean sameAccount = false; // 登录本地是否是同一个账户，否则是其它账户
		// A non-expired entry of the requested type wins and stops the loop. The fallback is set
		// only on the last iteration and is always entry 0, if that entry is not expired. Example:
		// types [A, B, C] with B requested picks B; with D requested, i = 2 is the last index and
		// entry 0 (A) is picked. accountType must be non-null since equals is called on it.
		for(int i = 0; i < userInfoList.size(); i++) {
			UserInfo userInfo = userInfoList.get(i);
			if(accountType.equals(userInfo.mAccountType) && isNotExpired(userInfo.mTokenTimestamp, expireTimeMillis)) {
				ui = userInfo;
				sameAccount = true;
				break;
			} else if(availableUserInfo == null && i == (userInfoList.size()-1) && isNotExpired(userInfoList.get(0).mTokenTimestamp, expireTimeMillis)) {
				availableUserInfo = userInfoList.get(0);
			}
		}
		if (!sameAccount) {
			// 没有同类型账户时使用其它可用账户
			ui = availableUserInfo;
		}
		final UserInfo accordingUserInfo = ui;
		// An empty list or no usable account ends here with a posted "sso:no_acount_matched"
		// failure.
		if (null == accordingUserInfo) {
			if (listener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFailedResult("sso:no_acount_matched");
					}
				});
			}
		} else {
			if(sameAccount) {
			    // A same-type token shared by this app itself is reported at once with no dialog;
			    // one shared by another app goes through dispatchLogin and may show the dialog.
			    if(accordingUserInfo.mShareApp != null && accordingUserInfo.mShareApp.equals(getAppName())) { // 来自同一个App同时同一种账户类型，直接返回调用完成UI控制逻辑
			        if (listener != null) {
	                    mHandler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            listener.onSsoLoginClicked(accordingUserInfo);
	                        }
	                    });
	                }
			    } else {
			        dispatchLogin(needUI, context, accordingUserInfo, listener);
			    }
			} else {
			    // An account of a different type is used only when remoteRequestParam is set and
			    // the view-info request succeeds; otherwise the caller gets the same no-match
			    // failure.
			    boolean resultReturned = false; // 是否获取到账号展示信息
			    if (remoteRequestParam != null) {
                    GetSsoViewInfoParam param = Utils.createSVIParam(remoteRequestParam);
                    param.setSsoToken(accordingUserInfo.mSsoToken);
                    GetSsoViewInfoResponse response = new GetSsoViewInfoResponse();
                    response = requestSsoViewInfo(param, response);
                    resultReturned = true;
                    if (response == null) {
                        resultReturned = false;
                    } else {
                        resultReturned = response.isSuccess();
                        // Nickname and photo URL are copied whenever a response object arrives,
                        // even when isSuccess is false; only a success goes on to dispatchLogin,
                        // where the dialog shows them.
                        accordingUserInfo.mNick = response.accountName;
                        accordingUserInfo.mPhotoUrl = response.logo;
                    }
                }
                if(resultReturned) {
                    dispatchLogin(needUI, context, accordingUserInfo, listener);
                } else {
                    if(listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailedResult("sso:no_acount_matched");
                            }
                        });
                    }
                }
			}
		}
	}
	
	/**
	 * Empty nick or type returns false without touching the store. Otherwise true only when the
	 * local logout succeeds, remoteRequestParam is set, and token, apdid and umid token are all
	 * non-empty; the server invalidation then runs on a new thread and its outcome does not change
	 * the result.
	 */
	public boolean logout(String nick, String accountType) {
	    if(TextUtils.isEmpty(nick) || TextUtils.isEmpty(accountType)) {
	        return false;
	    }
		String ssoToken = ""; // 剔除时的登录token
		List<UserInfo> userInfos = ssoLogin.peekSsoInfo();
		new StringBuilder("logout userinfos length: ").append(userInfos.size()).append(" | nick: ").append(nick)
		        .append(" | accountType: ").append(accountType).append(" | appName: ").append(getAppName());
        // The loop does not break, so when several entries match the nick and type, the last one's
        // token is used.
        for (UserInfo userInfo : userInfos) {
            new StringBuilder("exit userinfo: mNick=").append(userInfo.mNick)
                    .append(" | mAccountType=").append(userInfo.mAccountType).append(" | mShareApp=").append(userInfo.mShareApp);
            if(nick.equals(userInfo.mNick) && accountType.equals(userInfo.mAccountType)) {
                ssoToken = userInfo.mSsoToken;
            }
        }
		if (ssoLogin.logout(nick, accountType)) {
			if(remoteRequestParam != null) {
                if(!TextUtils.isEmpty(ssoToken) && !TextUtils.isEmpty(remoteRequestParam.getApdid()) 
                        && !TextUtils.isEmpty(remoteRequestParam.getUmidToken())) {
                    final InvalidSsoTokenParam param = Utils.createIVDParam(remoteRequestParam);
                    param.setSsoToken(ssoToken);
                    new Thread() {
                        public void run() {
                            requestInvalidSsoToken(param);
                        };
                    }.start();
                    return true;
                } else {
                    return false;
                }
            }
			return false;
		} else {
			return false;
		}
	}
	
    @TargetApi(11)
	public void regSsoStateListener(SsoStatesChangedListener listener) {
	    ssoLogin.regSsoStateListener(listener);
	}
	
	public boolean shareSsoToken(String nick, String accountType, String ssoToken, String appName) {
	    return ssoLogin.shareSsoToken(nick, accountType, ssoToken, appName);
	}
	
    public String taobaoAccountType() {
        return ssoLogin.taobaoAccountType();
    }
    
	public void unRegSsoStateListener() {
	    ssoLogin.unRegSsoStateListener();
	}
	
	/**
	 * 更新白名单，距上次成功更新超过24小时才请求
	 */
	public void updateWhiteList() {
	    // Sends at most one request per 24 hours (86,400,000 ms) since the stored "pretimestamp",
	    // and none when the param is null; an absent timestamp reads 0, so the first call always
	    // requests.
	    GetWhiteListParam param = Utils.createGWLParam(remoteRequestParam);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long preTimestamp = sp.getLong("pretimestamp", 0);
        String version = sp.getString("remoteversion", "");
	    if(System.currentTimeMillis()-preTimestamp > 24*60*60*1000 && param != null) { // 定期更新
	        param.setVersion(version);
            GetWhiteListResponse response = new GetWhiteListResponse();
            response = requestWhiteList(param, response);
            if(response != null) {
                // Any non-null response updates the HTTPS flag and token lifetime, even when
                // isSuccess is false.
                sp.edit()
                .putBoolean("userhttpsconnect", response.httpsSupport)
                .putLong("ssotimestamp", response.ssoExpireTime)
                .commit();
                // Signatures are replaced only when the server did not answer 304 and sent at
                // least one; the stored version is then sent on the next request.
                if(response.httpCode != 304 && response.signatures != null && response.signatures.length > 0) {
                    ssoLogin.updateWhiteList(response.signatures, response.currentTimeMillis);
                    sp.edit().putString("remoteversion", response.version).commit();
                }
                // Only success resets the 24-hour clock, preferring the server's time when
                // positive; after a failure the next call retries at once.
                if(response.isSuccess()) { // 返回成功才重置请求时间
                    sp.edit()
                    .putLong("pretimestamp", (response.currentTimeMillis > 0) ? response.currentTimeMillis : System.currentTimeMillis())
                    .commit();
                }
            }
        }
	}

    public static final String SHARED_PREFS_SSO = ".sso.whitelist";
}
