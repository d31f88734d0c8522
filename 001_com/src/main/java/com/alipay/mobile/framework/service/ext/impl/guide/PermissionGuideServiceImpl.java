/*
 * Shows configurable permission-guide dialogs and opens a system settings page chosen per device.
 * Guide entries come from ConfigService as a JSON array, looked up first by guide type plus
 * manufacturer and then by guide type alone. One entry is picked by matching its rom pattern
 * against the device string built in onCreate, so onCreate must run before any lookup.
 * generateTargetIntent turns the chosen entry into an intent that must resolve to an activity, and
 * startPermissionGuide shows an alert whose settings button calls doLaunchGuide. doLaunchGuide
 * starts the page, watches for two seconds for the app to leave the foreground, and passes the
 * outcome to reportLaunchResult, which either notifies the caller's callback or logs a behaviour
 * event.
 */
package com.alipay.mobile.framework.service.ext.impl.guide;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.aspect.ExecutionAdvice;
import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.behavor.Behavor.Builder;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.PermissionGuideService;
import com.alipay.mobile.framework.service.ext.PermissionGuideService.GuideCfgInfo;
import com.alipay.mobile.framework.service.ext.PermissionGuideService.LaunchCallback;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class PermissionGuideServiceImpl extends PermissionGuideService {
    static final String TAG = PermissionGuideService.class.getSimpleName();
    public static final String COMMONBIZ_BUNDLE_NAME = "android-phone-businesscommon-commonbiz";
    /**
     * Set by the leave-hint advice and read by the timer. It is shared by every launch on this
     * instance, so overlapping launches see one flag.
     */
    AtomicBoolean inBackground = new AtomicBoolean(false);
    /**
     * Lowercased Build.MANUFACTURER, appended to the first config key tried.
     */
    private String manufacturer;
    /**
     * Rom version, then '#', then the lowercased model; each entry's rom pattern is searched for
     * in this text.
     */
    private String romInfo;

    /**
     * With no callback, only the autoboot, healthpermit and keepalive types (case-insensitive) are
     * logged, with the verify result as param1 and the intent and exception message as extras;
     * other types are dropped silently. With a callback, verifyLauncher alone picks finish or
     * fail, so a timer report that saw no background move calls onLaunchFail with a null
     * exception.
     */
    final void reportLaunchResult(String guideType, Intent launchIntent, boolean verifyLauncher, Throwable exception, LaunchCallback callback, String source) {
        LoggerFactory.getTraceLogger().info(TAG, "guideType:" + guideType + ",verifyLauncher:" + verifyLauncher + ",source:" + source + ",exception:" + exception + ",launchIntent:" + launchIntent + ",callback:" + callback);
        if (callback == null) {
            if ("autoboot".equalsIgnoreCase(guideType) || "healthpermit".equalsIgnoreCase(guideType) || "keepalive".equalsIgnoreCase(guideType)) {
                LoggerFactory.getBehavorLogger().event(null, new Builder("").setBehaviourPro("pedometer").setSeedID(TAG).setParam1(Boolean.toString(verifyLauncher)).setParam2(guideType).setParam3(this.romInfo).addExtParam("intent", launchIntent.toString()).addExtParam("exception", exception != null ? exception.getMessage() : "").build());
            }
            return;
        }
        if (verifyLauncher) {
            callback.onLaunchFinish(guideType);
        } else {
            callback.onLaunchFail(guideType, exception);
        }
    }

    /**
     * Fails fast through the callback when the entry yields no resolvable intent. That path skips
     * reportLaunchResult, so nothing is logged when the callback is null.
     */
    final void doLaunchGuide(final String guideType, GuideCfgInfo info, final LaunchCallback callback, final String source) {
        final Intent intent = generateTargetIntent(info);
        if (intent == null) {
            if (callback != null) {
                callback.onLaunchFail(guideType, new Throwable("intent is null"));
            }
            return;
        }
        Context context = getMicroApplicationContext().getApplicationContext();
        // Marks that the user left the app, i.e. the guide page was actually shown
        ExecutionAdvice userLeaveHint = new ExecutionAdvice() {
            @Override
            public void onExecutionBefore(String signature, Object target, Object[] args) {
                LoggerFactory.getTraceLogger().info(PermissionGuideServiceImpl.TAG, "GotoBackground");
                PermissionGuideServiceImpl.this.inBackground.set(true);
            }

            @Override
            public void onExecutionAfter(String signature, Object target, Object[] args) {
            }

            @Override
            public Pair<Boolean, Object> onExecutionAround(String signature, Object target, Object[] args) {
                return null;
            }
        };
        // Registered before the activity starts so the leave hint fired by the switch is caught; a
        // leave from either kind of base activity counts.
        FrameworkPointCutManager.getInstance().registerPointCutAdvice(new String[]{"void com.alipay.mobile.framework.app.ui.BaseActivity.onUserLeaveHint()", "void com.alipay.mobile.framework.app.ui.BaseFragmentActivity.onUserLeaveHint()"}, userLeaveHint);
        try {
            // Cleared per launch so a leave seen by an earlier launch does not count for this one.
            this.inBackground.set(false);
            LoggerFactory.getTraceLogger().info(TAG, "launch begin:" + intent);
            // Prefers the current top activity; when there is none or its reference is cleared, it
            // falls back to the application context.
            if (getMicroApplicationContext().getTopActivity() == null || getMicroApplicationContext().getTopActivity().get() == null) {
                context.startActivity(intent);
            } else {
                ((Activity) getMicroApplicationContext().getTopActivity().get()).startActivity(intent);
            }
            final ExecutionAdvice executionAdvice = userLeaveHint;
            final String launchGuideType = guideType;
            final Intent launchIntent = intent;
            final LaunchCallback launchCallback = callback;
            final String launchSource = source;
            // After two seconds, report whether the app went to the background
            new Timer(TAG).schedule(new TimerTask() {
                @Override
                public void run() {
                    FrameworkPointCutManager.getInstance().unRegisterPointCutAdvice(executionAdvice);
                    PermissionGuideServiceImpl.this.reportLaunchResult(launchGuideType, launchIntent, PermissionGuideServiceImpl.this.inBackground.get(), null, launchCallback, launchSource);
                }
            }, TimeUnit.SECONDS.toMillis(2));
        } catch (Throwable e) {
            // If starting the activity throws, the advice is removed at once and the failure is
            // reported with the exception; no timer is scheduled.
            FrameworkPointCutManager.getInstance().unRegisterPointCutAdvice(userLeaveHint);
            reportLaunchResult(guideType, intent, false, e, callback, source);
        }
    }

    @Override
    public GuideCfgInfo findGuideCfgInfo(String guideType) {
        if (guideType == null) {
            return null;
        }
        // Lowercased so the type part of the key ignores case, e.g. 'AutoBoot' tries
        // permission_guide_autoboot_<manufacturer>, then permission_guide_autoboot.
        guideType = guideType.toLowerCase();
        ConfigService configService = (ConfigService) getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        if (configService == null) {
            LoggerFactory.getTraceLogger().error(TAG, "configService not found");
            return null;
        }
        String config = configService.getConfig("permission_guide_" + guideType + "_" + this.manufacturer);
        if (config == null) {
            config = configService.getConfig("permission_guide_" + guideType);
        }
        if (config == null) {
            return null;
        }
        LoggerFactory.getTraceLogger().info(TAG, "guideCfg=" + config);
        List<GuideCfgInfo> guideCfgInfos = null;
        try {
            // A parse error is logged and then treated like missing config.
            guideCfgInfos = JSONArray.parseArray(config, GuideCfgInfo.class);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        if (guideCfgInfos == null) {
            return null;
        }
        GuideCfgInfo defaultGuide = null;
        // The first matching non-default entry wins in array order. Entries with a null rom are
        // skipped, and a bad pattern is logged and skipped. If several entries are 'default', the
        // last one is the fallback. Example: romInfo 'v12#m1' matches rom '^v12' via find, while
        // rom 'V13' falls through to the default.
        for (GuideCfgInfo guideItem : guideCfgInfos) {
            if (guideItem != null && guideItem.rom != null) {
                if ("default".equalsIgnoreCase(guideItem.rom)) {
                    defaultGuide = guideItem;
                } else {
                    try {
                        // Both the pattern and the device text are lowercased, so matching ignores
                        // case; find accepts a match anywhere in the text.
                        if (Pattern.compile(guideItem.rom.toLowerCase()).matcher(this.romInfo.toLowerCase()).find()) {
                            return guideItem;
                        }
                    } catch (Throwable patternError) {
                        LoggerFactory.getTraceLogger().error(TAG, patternError);
                    }
                }
            }
        }
        return defaultGuide;
    }

    @Override
    public Intent generateTargetIntent(GuideCfgInfo info) {
        LoggerFactory.getTraceLogger().info(TAG, "generateTargetIntent:" + info);
        if (info == null) {
            return null;
        }
        Intent targetIntent = new Intent();
        // cmp is 'package/class', and a class starting with '.' is relative, so
        // 'com.example/.Settings' gives class 'com.example.Settings'. Any other number of slashes
        // leaves the component unset.
        if (info.cmp != null) {
            String[] tmp = info.cmp.split("/");
            if (tmp != null && tmp.length == 2) {
                String pkg = tmp[0];
                String clz = tmp[1];
                if (clz.startsWith(".")) {
                    clz = pkg + tmp[1];
                }
                targetIntent.setClassName(pkg, clz);
            }
        }
        if (info.act != null) {
            targetIntent.setAction(info.act);
        }
        // setFlags replaces any flags rather than adding to them.
        targetIntent.setFlags(268435456);
        // Returns null unless some activity resolves, so callers can treat a non-null result as
        // launchable.
        ResolveInfo resolveInfo = getMicroApplicationContext().getApplicationContext().getPackageManager().resolveActivity(targetIntent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return null;
        }
        return targetIntent;
    }

    /**
     * Reads from the commonbiz bundle's resources. Returns null when those resources are
     * unavailable, and callers pass that null on to the alert.
     */
    public String getResString(int resId) {
        String s = null;
        Resources rs = AlipayApplication.getInstance().getBundleContext().getResourcesByBundle(COMMONBIZ_BUNDLE_NAME);
        if (rs != null) {
            s = rs.getString(resId);
        }
        return s;
    }

    @Override
    public boolean isPermissionGuideValid(String guideType) {
        GuideCfgInfo info = findGuideCfgInfo(guideType);
        // An entry with neither cmp nor act is a message-only guide and counts as valid without
        // resolving anything; otherwise the intent must resolve.
        boolean valid = info != null && ((info.cmp == null && info.act == null) || generateTargetIntent(info) != null);
        return valid;
    }

    @Override
    public void launchGuide(String guideType, GuideCfgInfo info, LaunchCallback callback) {
        // Launches directly, without the alert, and tags the source as 'default'.
        doLaunchGuide(guideType, info, callback, "default");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Both fields feed findGuideCfgInfo: the manufacturer picks the config key and romInfo
        // picks the entry.
        this.manufacturer = Build.MANUFACTURER.toLowerCase();
        this.romInfo = LoggerFactory.getDeviceProperty().getRomVersion() + "#" + Build.MODEL.toLowerCase();
    }

    @Override
    protected void onDestroy(Bundle bundle) {
    }

    @Override
    public boolean startPermissionGuide(String guideType) {
        // Passes source 'default', which is non-empty, so this overload always logs the alert.
        return startPermissionGuide(guideType, null, "default");
    }

    @Override
    public boolean startPermissionGuide(final String guideType, LaunchCallback launchCallback, final String source) {
        GuideCfgInfo info = findGuideCfgInfo(guideType);
        if (info == null) {
            return false;
        }
        String okBtnText = null;
        OnClickListener onClickListener = null;
        // Only a resolvable intent gets the settings button; otherwise the alert shows just the
        // confirm button.
        if (generateTargetIntent(info) != null) {
            okBtnText = getResString(R.string.permissionSetting);
            // A configured label overrides the resource text.
            if (info.label != null) {
                okBtnText = info.label;
            }
            final GuideCfgInfo guideCfgInfo = info;
            final LaunchCallback launchCallback2 = launchCallback;
            onClickListener = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionGuideServiceImpl.this.doLaunchGuide(guideType, guideCfgInfo, launchCallback2, source);
                }
            };
        }
        String title = info.title;
        // The title falls back by guide type; other types without a configured title keep null.
        if (title == null) {
            if ("healthpermit".equalsIgnoreCase(guideType)) {
                title = getResString(R.string.guiderTitleHealth);
            } else if ("autoboot".equalsIgnoreCase(guideType)) {
                title = getResString(R.string.guiderTitleAuto);
            } else if ("keepalive".equalsIgnoreCase(guideType)) {
                title = getResString(R.string.guiderTitleKeepAlive);
            }
        }
        getMicroApplicationContext().Alert(title, info.msg, okBtnText, onClickListener, getResString(R.string.permissionConfirm), null);
        // The alert is logged only for a non-empty source. The method returns true whenever an
        // entry was found, whether or not a settings button was offered.
        if (!TextUtils.isEmpty(source)) {
            Behavor behavor = new Behavor();
            behavor.setUserCaseID(source);
            behavor.setSeedID(TAG);
            behavor.setParam1("Alert");
            behavor.setParam2(guideType);
            behavor.setParam3(this.romInfo);
            LoggerFactory.getBehavorLogger().event(null, behavor);
        }
        return true;
    }
}
