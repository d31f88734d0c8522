// Stands in for the login SDK's entry (a sign-in service, not rebuilt): the host hands it its data
// provider and its RSA and integrity hooks, then opens the login screen with a caller that hears the end.
package com.ali.user.mobile.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.dataprovider.AppDataProvider;
import com.ali.user.mobile.login.dex.DexHandler;
import com.ali.user.mobile.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.rsa.RSAHandler;

public class AliUserLogin {
    static AppDataProvider dataProvider;
    static RSAHandler rsaHandler;
    static DexHandler dexHandler;
    static DefaultLoginCaller loginCaller;

    public static void init(AppDataProvider provider, RSAHandler rsa, DexHandler dex) {
        dataProvider = provider;
        rsaHandler = rsa;
        dexHandler = dex;
    }

    public static void startLogin(Context context, Bundle params, DefaultLoginCaller caller) {
        loginCaller = caller;
        Intent intent = new Intent(context, AliUserLoginActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static AppDataProvider getDataProvider() {
        return dataProvider;
    }

    public static RSAHandler getRsaHandler() {
        return rsaHandler;
    }

    public static DexHandler getDexHandler() {
        return dexHandler;
    }

    public static DefaultLoginCaller getLoginCaller() {
        return loginCaller;
    }
}
