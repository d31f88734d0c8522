/*
 * Sync adapter whose sync pass is empty. SyncService holds one shared instance and returns its
 * binder, so each scheduled sync for the account AccountHelper adds binds and returns without
 * touching data.
 */
package com.alipay.mobile.healthcommon.accountsync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

/**
 * Define a sync adapter for the app.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private Context context;

    private AccountManager accountManager;

    /**
     * Set up the sync adapter
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        // With autoInitialize true, as SyncService passes it, the framework handles initialization
        // requests itself by marking the account syncable.
        super(context, autoInitialize);
        this.context = context;
        accountManager = AccountManager.get(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // nothing to sync
    }

}
