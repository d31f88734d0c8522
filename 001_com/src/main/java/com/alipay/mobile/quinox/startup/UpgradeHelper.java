package com.alipay.mobile.quinox.startup;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.util.Set;

/**
 * Whether this launch is the first of a new install, of an upgrade or of a downgrade: the app's
 * versionName against the product version recorded (framework_preferences) by the launch
 * before. The old plugin files, optimised dexes and libs are cleared on a version change.
 */
public class UpgradeHelper {

    public enum UpgradeEnum {
        NONE, NEW, UPGRADE, DOWNGRADE
    }

    private static final String TAG = "UpgradeHelper";
    private static final String SP = "framework_preferences";
    private static final String KEY_PRODUCT_VERSION = "product_version";

    private static UpgradeHelper sInstance;

    private final Context mContext;
    private UpgradeEnum mUpgrade = UpgradeEnum.NONE;
    private boolean mInited;

    private UpgradeHelper(Context context) {
        mContext = context;
    }

    public static synchronized UpgradeHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpgradeHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return mContext.getSharedPreferences(SP, Context.MODE_PRIVATE);
    }

    /** Decides the upgrade state once per process. */
    public synchronized void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        String last = sp().getString(KEY_PRODUCT_VERSION, null);
        String current = getProductVersion();
        if (last == null) {
            mUpgrade = UpgradeEnum.NEW;
        } else if (StringUtil.equals(last, current)) {
            mUpgrade = UpgradeEnum.NONE;
        } else {
            mUpgrade = StringUtil.compareVersion(current, last) ? UpgradeEnum.UPGRADE : UpgradeEnum.DOWNGRADE;
        }
        TraceLogger.i(TAG, "init: last=" + last + ", current=" + current + ", upgrade=" + mUpgrade);
    }

    public UpgradeEnum getUpgrade() {
        init();
        return mUpgrade;
    }

    public void setUpgrade(UpgradeEnum upgrade) {
        mUpgrade = upgrade;
    }

    public String getProductVersion() {
        try {
            String v = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Throwable t) {
            return "";
        }
    }

    /** Records this version, so the next launch is not taken as a change. */
    public void setProductVersion() {
        sp().edit().putString(KEY_PRODUCT_VERSION, getProductVersion()).commit();
    }

    private void clearDir(String name, Set<String> exclude) {
        File[] files = mContext.getDir(name, Context.MODE_PRIVATE).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (exclude != null) {
                boolean keep = false;
                for (String e : exclude) {
                    if (f.getName().equals(e) || f.getName().startsWith(e + "-")) {
                        keep = true;
                        break;
                    }
                }
                if (keep) {
                    continue;
                }
            }
            FileUtil.deleteFile(f);
        }
    }

    /** Deletes the old bundle files (app_plugins) except the named bundles and files. */
    public void clearOldPluginFiles(Set<String> exclude) {
        clearDir("plugins", exclude);
    }

    public void clearOldPluginOpts(Set<String> exclude) {
        clearDir("plugins_opt", exclude);
    }

    public void clearOldPluginLibs() {
        clearDir("plugins_lib", null);
    }
}
