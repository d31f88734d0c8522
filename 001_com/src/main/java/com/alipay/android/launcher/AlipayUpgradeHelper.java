package com.alipay.android.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Tells whether this start is the first one after the client was upgraded (the version last seen
 * is kept in preferences).
 */
public class AlipayUpgradeHelper {
    private static AlipayUpgradeHelper sInstance;
    private final Context mContext;
    private String mCurrentVersion;
    private boolean mUpgrade;

    private AlipayUpgradeHelper(Context context) {
        mContext = context;
    }

    public static synchronized AlipayUpgradeHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlipayUpgradeHelper(context);
        }
        return sInstance;
    }

    /**
     * Compares this version with the one stored by setProductVersion.
     */
    public synchronized AlipayUpgradeHelper init() {
        try {
            mCurrentVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            String last = getPreferences().getString("last_version", null);
            mUpgrade = last != null && !last.equals(mCurrentVersion);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("AlipayUpgradeHelper", e);
        }
        return this;
    }

    /**
     * Stores this version as the one last started.
     */
    public synchronized void setProductVersion() {
        if (mCurrentVersion != null) {
            getPreferences().edit().putString("last_version", mCurrentVersion).apply();
        }
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences("alipay_upgrade", Context.MODE_PRIVATE);
    }

    public boolean isUpgrade() {
        return mUpgrade;
    }
}
