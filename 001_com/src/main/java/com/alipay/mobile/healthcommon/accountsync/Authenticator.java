/*
 * Account authenticator that does no real work. Adding an account yields an empty Bundle,
 * credential and token requests return null, editing properties throws, and feature queries always
 * answer false. Accounts of this type are created directly by AccountHelper through
 * AccountManager.addAccountExplicitly, not through addAccount.
 */
package com.alipay.mobile.healthcommon.accountsync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Minimal implementation of AbstractAccountAuthenticator. Adding an account
 * returns an empty result and no credentials or tokens are provided.
 */
public class Authenticator extends AbstractAccountAuthenticator {
    // Our Context
    private Context context;

    public Authenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The empty Bundle carries no account name, no type and no intent, so this method neither
     * creates an account nor starts any UI.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
                             String accountType,
                             String authTokenType,
                             String[] requiredFeatures,
                             Bundle options) {
        final Bundle result = new Bundle();
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account,
                                     Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response,
                                 String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response,
                               Account account,
                               String authTokenType,
                               Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
                              Account account,
                              String[] features) {
        final Bundle result = new Bundle();
        // Setting KEY_BOOLEAN_RESULT to false tells callers the account has none of the requested
        // features, whatever they asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                    Account account,
                                    String authTokenType,
                                    Bundle options) {
        return null;
    }
}
