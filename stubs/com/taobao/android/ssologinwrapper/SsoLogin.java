// Stands in for the single-sign-on SDK (not rebuilt): the accounts apps share with their tokens are kept in
// this app's preferences; a logout drops one; the signature white list from the server is kept beside them.
package com.taobao.android.ssologinwrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;

import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.sso.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SsoLogin {

    private static final String ACCOUNTS = "accounts";
    private final SharedPreferences prefs;
    private SsoStatesChangedListener listener;

    public SsoLogin(Context context) {
        prefs = context.getSharedPreferences(SsoLoginWrapper.SHARED_PREFS_SSO, Context.MODE_PRIVATE);
    }

    public String alipayAccountType() {
        return "com.eg.android.AlipayGphone.sso";
    }

    public String taobaoAccountType() {
        return "com.taobao.sso";
    }

    public synchronized List<UserInfo> peekSsoInfo() {
        List<UserInfo> result = new ArrayList<UserInfo>();
        try {
            JSONArray accounts = new JSONArray(prefs.getString(ACCOUNTS, "[]"));
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                UserInfo info = new UserInfo();
                info.mNick = account.optString("nick");
                info.mAccountType = account.optString("type");
                info.mSsoToken = account.optString("token");
                info.mShareApp = account.optString("app");
                info.mTokenTimestamp = account.optLong("time");
                result.add(info);
            }
        } catch (JSONException e) {
            prefs.edit().remove(ACCOUNTS).commit();
        }
        return result;
    }

    /** Keeps one account per nick and type; the newest token wins. */
    public synchronized boolean shareSsoToken(String nick, String accountType, String ssoToken, String appName) {
        if (nick == null || accountType == null || ssoToken == null) {
            return false;
        }
        JSONArray accounts = without(nick, accountType);
        try {
            accounts.put(new JSONObject().put("nick", nick).put("type", accountType).put("token", ssoToken)
                    .put("app", appName).put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            return false;
        }
        save(accounts);
        return true;
    }

    public synchronized boolean logout(String nick, String accountType) {
        JSONArray accounts = without(nick, accountType);
        if (accounts.length() == peekSsoInfo().size()) {
            return false;
        }
        save(accounts);
        return true;
    }

    public void updateWhiteList(Signature[] signatures, long timestamp) {
        JSONArray list = new JSONArray();
        for (Signature signature : signatures) {
            list.put(signature.toCharsString());
        }
        prefs.edit().putString("whitelist", list.toString()).putLong("whitelistTime", timestamp).commit();
    }

    public void regSsoStateListener(SsoStatesChangedListener listener) {
        this.listener = listener;
    }

    public void unRegSsoStateListener() {
        listener = null;
    }

    private JSONArray without(String nick, String accountType) {
        JSONArray kept = new JSONArray();
        for (UserInfo info : peekSsoInfo()) {
            if (!(info.mNick.equals(nick) && info.mAccountType.equals(accountType))) {
                try {
                    kept.put(new JSONObject().put("nick", info.mNick).put("type", info.mAccountType)
                            .put("token", info.mSsoToken).put("app", info.mShareApp).put("time", info.mTokenTimestamp));
                } catch (JSONException e) {
                    // not reached: plain values
                }
            }
        }
        return kept;
    }

    private void save(JSONArray accounts) {
        prefs.edit().putString(ACCOUNTS, accounts.toString()).commit();
        SsoStatesChangedListener l = listener;
        if (l != null) {
            l.onSsoStatesChanged();
        }
    }
}
