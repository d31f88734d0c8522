/*
 * Registers and removes a local account of a fixed type and attaches automatic and periodic sync
 * to it, but only below Android 6.0 (API 23). addSyncTask and removeAccount both get the name from
 * getAccountName and check for the account with isAccountExist before they act. addSyncTask makes
 * at most one attempt per stored "account_has_added" flag in APProcessPrivateSP. When
 * ConfigModel.useAccountSyncAlarm is off, it removes the account instead of adding it.
 */
package com.alipay.mobile.healthcommon.accountsync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.ConfigModel;
import com.alipay.mobile.healthcommon.stepcounter.APProcessPrivateSP;

public class AccountHelper {

    /**
     * Looks up a string resource named "label" in the app's own package. If the lookup returns id
     * 0 or the string can't be read, the exception is logged and a fixed fallback literal is
     * returned.
     */
    private static String getAccountName(Context context) {
        try {
            int id = context.getResources().getIdentifier("label", "string", context.getPackageName());
            String accountName = context.getString(id);
            return accountName;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "getAccountName", e);
        }
        return "\u652f\u4ed8\u5b9d\u8d26\u6237";
    }

    /**
     * On API 23 and above this returns true without querying, so callers treat the account as
     * present. Below that, a null manager, an empty name or a null account array counts as absent.
     * Otherwise the name is compared, ignoring case, with each account of the type.
     */
    private static boolean isAccountExist(AccountManager am, String accountName) {
        boolean isExist = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LoggerFactory.getTraceLogger().info("PedoMeter", "isAccountExist, return by sdk " + Build.VERSION.SDK_INT);
            return true;
        }
        if (am == null || TextUtils.isEmpty(accountName)) {
            return false;
        } else {
            Account[] accounts = am.getAccountsByType("com.eg.android.AlipayGphone");
            if (accounts == null) {
                return false;
            } else {
                isExist = false;
                for (Account account: accounts) {
                    if (account != null && accountName.equalsIgnoreCase(account.name)) {
                        isExist = true;
                        break;
                    }
                }
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "isAccountExist, result: " + isExist);
        return isExist;
    }

    public static boolean addSyncTask(Context context) {
        boolean isSuccess = true;
        // When the config flag is off, any previously added account is removed first, and then the
        // call reports failure.
        if (!ConfigModel.useAccountSyncAlarm) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "addSyncTask, refused by config");
            AccountHelper.removeAccount(context);
            return false;
        }
        if (context == null) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LoggerFactory.getTraceLogger().info("PedoMeter", "addSyncTask, return by sdk " + Build.VERSION.SDK_INT);
                return false;
            } else {
                // The flag is stored before the account is created, so later calls return false
                // even if the attempt below throws.
                if (APProcessPrivateSP.getBoolean3(context, "account_has_added"))	 {
                    LoggerFactory.getTraceLogger().info("PedoMeter", "addSyncTask, refused by config");
                    return false;
                } else {
                    APProcessPrivateSP.putBoolean(context, "account_has_added", true);
                }

                try {
                    String accountName = getAccountName(context);
                    Account dummyAccount = new Account(accountName, "com.eg.android.AlipayGphone");
                    AccountManager am = AccountManager.get(context);
                    boolean isAccountExist = isAccountExist(am, accountName);
                    // An account that already exists is left as it is, and the call still returns
                    // true.
                    if (!isAccountExist) {
                        // Adds the account with an empty password and no user data. The boolean
                        // result is only logged, and sync is enabled either way.
                        boolean isAdded = am.addAccountExplicitly(dummyAccount, "", null);
                        LoggerFactory.getTraceLogger().info("PedoMeter", "addSyncTask, add account: " + isAdded);
                        ContentResolver.setSyncAutomatically(dummyAccount, "com.eg.android.AlipayGphone.account.syncprovider", true);
                        // periodic sync every 8 hours
                        ContentResolver.addPeriodicSync(dummyAccount, "com.eg.android.AlipayGphone.account.syncprovider", new Bundle(), 28800L);
                        LoggerFactory.getTraceLogger().info("PedoMeter", "addSyncTask, done");
                    }
                } catch (Throwable e) {
                    isSuccess = false;
                    LoggerFactory.getTraceLogger().error("PedoMeter", "addSyncTask", e);
                }
                return isSuccess;
            }
        }
    }

    public static boolean removeAccount(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LoggerFactory.getTraceLogger().info("PedoMeter", "removeAccount, return by sdk " + Build.VERSION.SDK_INT);
            return false;
        }
        boolean result = false;
        try {
            AccountManager am = AccountManager.get(context);
            String accountName = getAccountName(context);
            boolean isAccountExist = isAccountExist(am, accountName);
            // Set whatever the existence check returned, so an account that isn't there still
            // counts as a successful removal.
            result = true;
            if (isAccountExist) {
                Account account = new Account(accountName, "com.eg.android.AlipayGphone");
                ContentResolver.setSyncAutomatically(account, "com.eg.android.AlipayGphone.account.syncprovider", false);
                // Periodic syncs are matched by account, authority and extras, so this empty
                // Bundle has to mirror the one passed to addPeriodicSync.
                ContentResolver.removePeriodicSync(account, "com.eg.android.AlipayGphone.account.syncprovider", new Bundle());
                // Removal is requested with no callback or handler, so its outcome is never
                // checked, and result stays true once the call returns.
                am.removeAccount(account,  null, null);
                LoggerFactory.getTraceLogger().info("PedoMeter", "removeAccount, removeAccount");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "removeAccount", e);
            result = false;
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "removeAccount, result: " + result);
        return result;
    }

}
