package com.alipay.mobile.common.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app as built: product id, version, channel and release type. Product id, channel and
 * release type come from the "channel.config" asset (product_id, channel_id, release_type); the
 * version is the package's versionName.
 */
public class AppInfo {

    private static final String DEFAULT_PRODUCT_ID = "Android-container";

    private static AppInfo sInstance;

    private final Context context;
    private String productID = DEFAULT_PRODUCT_ID;
    private String mProductVersion;
    private String mChannels;
    private String releaseType = "release";

    private AppInfo(Context context) {
        this.context = context;
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open("channel.config");
            properties.load(in);
        } catch (Exception e) {
            // no channel settings: defaults stay
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // closed
                }
            }
        }
        productID = properties.getProperty("product_id", productID);
        mChannels = properties.getProperty("channel_id");
        releaseType = properties.getProperty("release_type", releaseType);
        mProductVersion = readVersionName();
    }

    public static synchronized AppInfo createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInfo(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public static AppInfo getInstance() {
        return sInstance;
    }

    private String readVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getProductID() {
        return productID;
    }

    public String getmProductVersion() {
        return mProductVersion;
    }

    /** Back to the installed package's version, after a version set for a patch. */
    public void recoverProductVersion() {
        mProductVersion = readVersionName();
    }

    public String getmChannels() {
        return mChannels;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public boolean isDebuggable() {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
