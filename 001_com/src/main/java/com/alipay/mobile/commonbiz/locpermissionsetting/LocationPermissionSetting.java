/*
 * Decides whether to show a dialog asking the user to turn on location, shows it, and opens a
 * settings page when the user confirms. Both public locPerSetting overloads run the same checks in
 * order: a remote off switch, a null context, default texts, a throttle interval, then the device
 * manufacturer. Only then do they call locPerSettingSwitch, which builds the dialog and wires its
 * confirm and cancel listeners. showPushDialog stores the show time in a preferences file, and the
 * next locPerSetting call reads it back to throttle the dialog. The listener receives code 1 on
 * confirm, 2 on cancel and 3 when building the dialog fails.
 */
package com.alipay.mobile.commonbiz.locpermissionsetting;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.mobile.antui.dialog.AUImageDialog;
import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

import java.util.HashMap;

public class LocationPermissionSetting {
    private static final String TAG = "LocationPermissionSetting";
    public static final String NAME = "push_cfg_value";
    /**
     * Preference key for the time of the last show in epoch milliseconds, written by
     * showPushDialog and read by both locPerSetting overloads.
     */
    public static final String LOC_PER_LAST_SHOW_TIME = "loc_per_last_show_time";

    /**
     * Keys looked up in the dialogConfig map passed to the map-based locPerSetting; all values are
     * strings.
     */
    public static final String DIALOG_TITLE = "title";
    public static final String DIALOG_MESSAGE = "message";
    public static final String DIALOG_FORCE_SHOW = "forceShow";
    public static final String DIALOG_INTERVAL = "interval";
    public static final String DIALOG_IMGURL = "imgUrl";

    public LocationPerSettingListener mListener;
    public static final String MANUFACTURER_HUAWEI = "HUAWEI";
    public static final String MANUFACTURER_VIVO = "VIVO";

    /**
     * locPerSetting <p/>
     * bizType biztag, for behavior-log use
     */
    public static boolean locPerSetting(final Context context, final LocationPerSettingListener listener, String bizType, HashMap<String, String> dialogConfig) {
        // These defaults stay in effect when dialogConfig is null: no title or message, not
        // forced, interval 0 and no image.
        String title = null;
        String message = null;
        boolean forceShow = false;
        int interval = 0;
        String imageUrl = null;

        if (dialogConfig != null) {
            title = dialogConfig.get(DIALOG_TITLE);
            message = dialogConfig.get(DIALOG_MESSAGE);
            String forceShowString = dialogConfig.get(DIALOG_FORCE_SHOW);
            try {
                // Returns true only for "true" in any letter case; null or any other text gives
                // false.
                forceShow = Boolean.parseBoolean(forceShowString);
            } catch (Throwable exception) {
                forceShow = false;
            }
            String intervalString = dialogConfig.get(DIALOG_INTERVAL);
            try {
                // A missing or non-numeric value makes parseInt throw, and the catch keeps
                // interval at 0, which later selects the configured default interval.
                interval = Integer.parseInt(intervalString);
            } catch (Throwable exception) {
                interval = 0;
            }

            imageUrl = dialogConfig.get(DIALOG_IMGURL);
        }

        // The remote switch is checked first; only the exact string "true" turns the feature off,
        // and the method then returns false without touching the context.
        String switchValue = getConfigValue("loc_permission_setting_disabled", "false");
        if ("true".equals(switchValue)) {
            return false;
        }

        LoggerFactory.getTraceLogger().info(TAG, "locPerSetting start");

        // With a null context no dialog is shown and the listener is never called.
        if (context == null) {
            LoggerFactory.getTraceLogger().info(TAG, "locPerSetting start");
            return false;
        }

        String titleString = title;
        String messageString = message;

        // A null or empty title or message falls back to built-in text, and the default message
        // differs when forceShow is set.
        if (TextUtils.isEmpty(title)) {
            titleString = "开启定位服务";
        }


        if (TextUtils.isEmpty(message)) {
            if (forceShow) {
                messageString = "若不开启，你将无法使用本服务。";
            } else {
                messageString = "立刻获得你所在区域的美食、休闲、娱乐等信息。";
            }
        }

        // The interval is in seconds. A caller value of 0, or one below the configured minimum, is
        // replaced by the configured interval (default 604800, seven days); for example a caller
        // value of 3600 with a minimum of 86400 becomes 604800.
        int intervalInt = interval;
        if (0 != interval) {
            if (interval < Integer.parseInt(getConfigValue("loc_permission_setting_min_interval", "0"))) {
                intervalInt = Integer.parseInt(getConfigValue("loc_permission_setting_interval", "604800"));
            }
        } else {
            intervalInt = Integer.parseInt(getConfigValue("loc_permission_setting_interval", "604800"));
        }

        LoggerFactory.getTraceLogger().info(TAG, "title = " + titleString + " | message = " + messageString + " | forceshow = " + forceShow + " | interval = " + intervalInt);

        // This is the same preferences file that showPushDialog writes to; a missing entry reads
        // as 0, meaning never shown.
        SharedPreferences hpre = context.getSharedPreferences("com.alipay.android.phone.commonbiz.locpersetting", 0);
        long lastShowTime = hpre.getLong(LOC_PER_LAST_SHOW_TIME, (long) 0);
        // Elapsed seconds since the last show; for example, a show three days ago gives 259200.
        long timeSpan = ((System.currentTimeMillis() - lastShowTime) / 1000);
        LoggerFactory.getTraceLogger().info(TAG, "lastshowtime = " + lastShowTime + " | timespan = " + timeSpan + " | forceshow = " + forceShow + " | interval = " + intervalInt);
        // Only an unforced call after an earlier show can be throttled: 259200 <= 604800 returns
        // false, while forceShow or a first show (lastShowTime 0) always passes.
        if (!forceShow && lastShowTime != 0 && Math.abs(timeSpan) <= intervalInt) {
            return false;
        }


        // Only the two manufacturers that jumpPermissionPage can route to go on; an empty or any
        // other manufacturer returns false before logging or showing anything.
        String manufacturer = Build.MANUFACTURER;
        LoggerFactory.getTraceLogger().info(TAG, "MANUFACTURER = " + manufacturer);
        if (TextUtils.isEmpty(manufacturer) || !(MANUFACTURER_HUAWEI.equalsIgnoreCase(manufacturer) || MANUFACTURER_VIVO.equalsIgnoreCase(manufacturer))) {
            return false;
        }

        //behavior-log
        Behavor behavor = new Behavor();
        // Logs a page exposure whose ids carry bizType; for example bizType "food" gives seed id
        // "openlbs-food".
        behavor.setSeedID("openlbs-" + bizType);
        behavor.setUserCaseID("UC-FFC-openlbs-" + bizType);
        LoggerFactory.getBehavorLogger().openPage(behavor);

        // Returns true once the dialog build is attempted, even if locPerSettingSwitch then fails
        // and reports code 3 to the listener.
        locPerSettingSwitch(context, titleString, messageString, manufacturer, listener, bizType, imageUrl);
        return true;
    }

    /**
     * locPerSetting <p/>
     * bizType biztag, for behavior-log use
     */
    public static boolean locPerSetting(final Context context, String title, String message, boolean forceShow, int interval, final LocationPerSettingListener listener, String bizType) {
        // Same sequence as the map-based overload, but the caller passes the values directly and
        // no image URL is passed on, so the dialog keeps its bundled logo.
        String switchValue = getConfigValue("loc_permission_setting_disabled", "false");
        if ("true".equals(switchValue)) {
            return false;
        }

        LoggerFactory.getTraceLogger().info(TAG, "locPerSetting start");

        if (context == null) {
            LoggerFactory.getTraceLogger().info(TAG, "locPerSetting start");
            return false;
        }

        String titleString = title;
        String messageString = message;

        if (TextUtils.isEmpty(title)) {
            titleString = "开启定位服务";
        }


        if (TextUtils.isEmpty(message)) {
            if (forceShow) {
                messageString = "若不开启，你将无法使用本服务。";
            } else {
                messageString = "立刻获得你所在区域的美食、休闲、娱乐等信息。";
            }
        }

        int intervalInt = interval;
        if (0 != interval) {
            if (interval < Integer.parseInt(getConfigValue("loc_permission_setting_min_interval", "0"))) {
                intervalInt = Integer.parseInt(getConfigValue("loc_permission_setting_interval", "604800"));
            }
        } else {
            intervalInt = Integer.parseInt(getConfigValue("loc_permission_setting_interval", "604800"));
        }

        LoggerFactory.getTraceLogger().info(TAG, "title = " + titleString + " | message = " + messageString + " | forceshow = " + forceShow + " | interval = " + intervalInt);

        SharedPreferences hpre = context.getSharedPreferences("com.alipay.android.phone.commonbiz.locpersetting", 0);
        long lastShowTime = hpre.getLong(LOC_PER_LAST_SHOW_TIME, (long) 0);
        long timeSpan = ((System.currentTimeMillis() - lastShowTime) / 1000);
        LoggerFactory.getTraceLogger().info(TAG, "lastshowtime = " + lastShowTime + " | timespan = " + timeSpan + " | forceshow = " + forceShow + " | interval = " + intervalInt);
        if (!forceShow && lastShowTime != 0 && Math.abs(timeSpan) <= intervalInt) {
            return false;
        }


        String manufacturer = Build.MANUFACTURER;
        LoggerFactory.getTraceLogger().info(TAG, "MANUFACTURER = " + manufacturer);
        if (TextUtils.isEmpty(manufacturer) || !(MANUFACTURER_HUAWEI.equalsIgnoreCase(manufacturer) || MANUFACTURER_VIVO.equalsIgnoreCase(manufacturer))) {
            return false;
        }

        //behavior-log
        Behavor behavor = new Behavor();
        behavor.setSeedID("openlbs-" + bizType);
        behavor.setUserCaseID("UC-FFC-openlbs-" + bizType);
        LoggerFactory.getBehavorLogger().openPage(behavor);

        locPerSettingSwitch(context, titleString, messageString, manufacturer, listener, bizType);
        return true;
    }

    /**
     * Delegates with a null image URL, which skips the remote logo download.
     */
    private static void locPerSettingSwitch(final Context context, String title, String message, String manufacturer, LocationPerSettingListener lis, String biztype) {
        locPerSettingSwitch(context, title, message, manufacturer, lis, biztype, null);
    }

    /**
     * Any failure while building or showing the dialog is caught below, so callers never see an
     * exception from here.
     */
    private static void locPerSettingSwitch(final Context context, String title, String message, String manufacturer, final LocationPerSettingListener listener, final String biztype, String imageUrl) {
        try {
            LoggerFactory.getTraceLogger().info(TAG, "locPerSettingSwitch show start");

            final AUImageDialog dialog = AUImageDialog.getInstance(context);
            dialog.getLogoImageView().setBackgroundResource(R.drawable.locpermissionsetting);
            dialog.getLogoImageView().setImageResource(R.drawable.locpermissionsetting);
            // The logo view is sized in dp and converted to pixels; at a density of 2.0, 130 dp
            // becomes 260 px high and 162 dp becomes 324 px wide.
            dialog.getLogoImageView().getLayoutParams().height = DensityUtil.dip2px(context, 130);
            dialog.getLogoImageView().getLayoutParams().width = DensityUtil.dip2px(context, 162);
            dialog.setTitle(title);
            dialog.setSubTitle(message);
            dialog.setCloseButtonVisibility(View.VISIBLE);
            dialog.setConfirmBtnText(context.getString(R.string.loc_permission_setting));
            // Confirm opens settings through OpenSettingsClickListener; cancelling reaches
            // PermissionDialogCancelListener, which reports code 2.
            dialog.setOnConfirmBtnClick(new OpenSettingsClickListener(listener, biztype, context, dialog));
            dialog.setOnCancelListener(new PermissionDialogCancelListener(listener, biztype));
            // Touches outside the dialog do not cancel it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCanceledOnTouch(false);

            // A non-empty URL loads a remote image into the same logo view that already holds the
            // bundled drawable; the multimedia service is looked up from the framework context on
            // each call.
            if (!TextUtils.isEmpty(imageUrl)) {
                MicroApplicationContext mAppContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
                MultimediaImageService multimediaImageService = (MultimediaImageService) mAppContext.findServiceByInterface(MultimediaImageService.class.getName());
                multimediaImageService.loadOriginalImage(imageUrl, dialog.getLogoImageView(), null, new LogoImageCallback(dialog));
            }

            // The show time is stored only after the steps above succeed, so a failed build does
            // not start the throttle interval.
            showPushDialog(context, dialog);
        } catch (Throwable exception) {
            // Code 3 tells the listener that the dialog could not be built or shown; the error is
            // then logged.
            if (listener != null) {
                listener.onLocationPerSettinged(3);
            }
            LoggerFactory.getTraceLogger().error(TAG, exception);
        }
    }

    /**
     * Shows the dialog first, then records the current time; apply writes the preference in the
     * background without blocking.
     */
    private static void showPushDialog(Context context, AUImageDialog dialog) {
        dialog.showWithoutAnim();
        SharedPreferences spf = context.getSharedPreferences("com.alipay.android.phone.commonbiz.locpersetting", 0);
        SharedPreferences.Editor editor = spf.edit();
        editor.putLong(LOC_PER_LAST_SHOW_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Picks a settings page by manufacturer; an empty manufacturer or any manufacturer other than
     * the two constants does nothing.
     */
    public static void jumpPermissionPage(Context context) {
        String mManufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(mManufacturer)) {
            return;
        }
        if (MANUFACTURER_HUAWEI.equalsIgnoreCase(mManufacturer)) {
            // On API 23 and above, the app details settings page holds the runtime permission
            // switches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    LoggerFactory.getTraceLogger().info(TAG, "HUAWEI == manufacturer Build.VERSION.SDK_INT >= 23");
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The page is opened for the fixed package name in the URI, not for
                    // context.getPackageName().
                    localIntent.setData(Uri.fromParts("package", "com.eg.android.AlipayGphone", null));
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context.
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(localIntent);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error(TAG, "locPerSettingSwitch", e);
                }
            } else {
                LoggerFactory.getTraceLogger().info(TAG, "HUAWEI == manufacturer Build.VERSION.SDK_INT < 23");
                // Below API 23, jumpHuaweiPermissionPage opens a system manager activity by
                // explicit component name.
                jumpHuaweiPermissionPage(context);
            }
        } else if (MANUFACTURER_VIVO.equalsIgnoreCase(mManufacturer)) {
            // This branch opens the system location-source settings, where location itself is
            // switched on, rather than a per-app permission page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                try {
                    LoggerFactory.getTraceLogger().info(TAG, "VIVO == manufacturer Build.VERSION.SDK_INT >= 9");
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception exception) {
                    LoggerFactory.getTraceLogger().error(TAG, "locPerSettingSwitch", exception);
                }
            } else {
                LoggerFactory.getTraceLogger().info(TAG, "VIVO == manufacturer Build.VERSION.SDK_INT < 9");
            }
        }
    }

    /**
     * Tries three explicit components in turn: a SecurityException moves to the manager's
     * MainActivity, an ActivityNotFoundException moves to a settings TabItem, and any other
     * Throwable from the first attempt is only logged.
     */
    private static void jumpHuaweiPermissionPage(Context context) {
        final String packageNameForIntent = context.getPackageName();
        try {
            // The package name is passed as the intent action; the explicit component set on the
            // next lines chooses the activity.
            Intent intent = new Intent(packageNameForIntent);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.SingleAppActivity"));
            context.startActivity(intent);
        } catch (SecurityException exception) {
            Intent intent = new Intent(packageNameForIntent);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Intent intent = new Intent(packageNameForIntent);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.Android.settings", "com.android.settings.permission.TabItem"));
            context.startActivity(intent);
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().info(TAG, "jumpHuaweiPermissionPage error = " + throwable);
        }
    }

    /**
     * Returns def when the framework context or ConfigService is missing, or when the config value
     * is null or empty. Otherwise it returns the configured string, which callers compare or parse
     * themselves.
     */
    private static String getConfigValue(String id, String def) {
        String switchValue = def;
        MicroApplicationContext microContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        if (null == microContext) {
            LoggerFactory.getTraceLogger().info(TAG, "microApplicationContext not found");
            return switchValue;
        }
        ConfigService configService = (ConfigService) microContext.getExtServiceByInterface(ConfigService.class.getName());
        if (null == configService) {
            LoggerFactory.getTraceLogger().info(TAG, "ConfigService not found");
            return switchValue;
        }
        // An empty config string counts as unset, so the default is kept.
        if (!TextUtils.isEmpty(configService.getConfig(id))) {
            switchValue = configService.getConfig(id);
        }
        LoggerFactory.getTraceLogger().info(TAG, "getConfigValue key = " + id + " | switchValue = " + switchValue);
        return switchValue;
    }

    /**
     * isUpAndroid6 判断版本是否在6以上
     *
     * @return
     */
    public static boolean isUpAndroid6(Context context) {
        // API 23 (M) is the first level with runtime permissions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return true;
    }

    /**
     * Applies the same manufacturer test as locPerSetting, so a true result means the dialog can
     * get past that check.
     */
    public static boolean isSupportGuide() {
        String mManufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(mManufacturer) || !(MANUFACTURER_HUAWEI.equalsIgnoreCase(mManufacturer) || MANUFACTURER_VIVO.equalsIgnoreCase(mManufacturer))) {
            return false;
        }
        return true;
    }

    private static boolean isOpenLocService(Context context) {
        // A null LocationManager leaves both flags false, so the method returns false.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGProviderConnected = false;
        try {
            if (null != locationManager) {
                isGProviderConnected = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().error(TAG, tr);
        }

        boolean isNPProviderConnected = false;
        try {
            if (null != locationManager) {
                isNPProviderConnected = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().error(TAG, tr);
        }

        // True when either the GPS or the network provider is enabled; a provider check that
        // throws is logged and counted as disabled.
        return (isGProviderConnected || isNPProviderConnected);
    }

    public static boolean isHasLocation(Context context) {
        boolean isGanted = false;

        // On API 23 and above only the coarse-location runtime permission is checked; below that
        // the result is whether any location provider is switched on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0以下无此功能
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                isGanted = true;
            } else {
                return isGanted;
            }
        } else {
            return isOpenLocService(context);
        }

        return isGanted;
    }

    /**
     * 弹层里跳转到设置页面
     */
    static final class OpenSettingsClickListener implements View.OnClickListener {
        /**
         * Captured from locPerSettingSwitch so the click can report, log and open settings for the
         * same business type.
         */
        final LocationPerSettingListener listener;
        final String biztype;
        final Context context;

        OpenSettingsClickListener(LocationPerSettingListener locationPerSettingListener, String biztype, Context context, AUImageDialog aUImageDialog) {
            this.listener = locationPerSettingListener;
            this.biztype = biztype;
            this.context = context;
            this.dialog = aUImageDialog;
        }

        final AUImageDialog dialog;

        @Override
        public final void onClick(View view) {
            // Code 1 and the click log happen only with a listener. The settings page opens and
            // the dialog is dismissed whether or not there is a listener.
            if (this.listener != null) {
                this.listener.onLocationPerSettinged(1);
                Behavor behavor = new Behavor();
                behavor.setSeedID("openlbsset-" + this.biztype);
                behavor.setUserCaseID("UC-FFC-openlbsset-" + this.biztype);
                LoggerFactory.getBehavorLogger().click(behavor);
            }
            // Settings are launched before the dialog is dismissed; dismissing does not trigger
            // the cancel listener, so confirm never also reports code 2.
            LocationPermissionSetting.jumpPermissionPage(this.context);
            this.dialog.dismiss();
        }
    }

    /**
     * Reports code 2 and logs a cancel click when the dialog is cancelled, but only if a listener
     * was given.
     */
    static final class PermissionDialogCancelListener implements DialogInterface.OnCancelListener {
        final LocationPerSettingListener listener;
        final String biztype;

        PermissionDialogCancelListener(LocationPerSettingListener locationPerSettingListener, String biztype) {
            this.listener = locationPerSettingListener;
            this.biztype = biztype;
        }

        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            if (this.listener != null) {
                LoggerFactory.getTraceLogger().info("LocationPermissionSetting", "dialog.setOnCancelListener listener.onLocationPerSettinged(2)");
                this.listener.onLocationPerSettinged(2);
                Behavor behavor = new Behavor();
                behavor.setSeedID("openlbscancel-" + this.biztype);
                behavor.setUserCaseID("UC-FFC-openlbscancel-" + this.biztype);
                LoggerFactory.getBehavorLogger().click(behavor);
            }
        }
    }

    /**
     * Keeps the dialog so the success callback can reach its mHandler.
     */
    static final class LogoImageCallback implements APImageDownLoadCallback {
        final AUImageDialog dialog;

        LogoImageCallback(AUImageDialog aUImageDialog) {
            this.dialog = aUImageDialog;
        }

        public final void onError(APImageDownloadRsp aPImageDownloadRsp, Exception exception) {
        }

        public final void onProcess(String str, int i) {
        }

        /**
         * Logs the source path of the downloaded logo image.
         */
        public final void onSucc(APImageDownloadRsp aPImageDownloadRsp) {
            final String sourcePath = aPImageDownloadRsp.getSourcePath();
            LoggerFactory.getTraceLogger().info("LocationPermissionSetting", "downoad success imagePath=" + sourcePath);
            this.dialog.mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
