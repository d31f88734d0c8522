// Stands in for the single-sign-on SDK's account record (the SDK is not rebuilt): one account another app
// shared, with its token, when it was shared and the app that shared it.
package com.taobao.android.sso;

public class UserInfo {
    public String mNick;
    public String mAccountType;
    public String mSsoToken;
    public String mShareApp;
    public long mTokenTimestamp;
    public String mPhotoUrl;
}
