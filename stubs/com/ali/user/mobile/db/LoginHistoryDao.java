// Stands in for the login SDK's store of past logins; kept here in SharedPreferences, one
// record per user id and account type.
package com.ali.user.mobile.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.ali.user.mobile.login.LoginHistory;

public class LoginHistoryDao {
    private static LoginHistoryDao sInstance;
    private final SharedPreferences prefs;

    private LoginHistoryDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("login_history", Context.MODE_PRIVATE);
    }

    public static synchronized LoginHistoryDao get(Context context) {
        if (sInstance == null) {
            sInstance = new LoginHistoryDao(context);
        }
        return sInstance;
    }

    public LoginHistory getLoginHistoryByUserId(String userId, String type) {
        String key = userId + "|" + type;
        if (userId == null || !prefs.contains(key)) {
            return null;
        }
        LoginHistory history = new LoginHistory();
        history.userId = userId;
        history.type = type;
        history.loginTime = prefs.getLong(key, 0);
        return history;
    }

    public void saveHistory(LoginHistory history) {
        prefs.edit().putLong(history.userId + "|" + history.type, history.loginTime).apply();
    }
}
