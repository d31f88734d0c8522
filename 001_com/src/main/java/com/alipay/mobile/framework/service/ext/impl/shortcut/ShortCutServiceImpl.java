/*
 * Adds and removes home-screen shortcuts whose VIEW intent opens a launcher activity with a scheme
 * URI carrying the shortcut id and custom query parameters, asking the user in a popup dialog
 * before adding one. Device support depends on a model blacklist of regex patterns and on
 * ShortcutSuperUtils. The blacklist and the dialog text come from ConfigService: they are read
 * once in onCreate and refreshed by a sync listener. A SharedPreferences flag per shortcut id
 * records installs, and an install is skipped only when that flag and a desktop lookup both report
 * the shortcut. Install and uninstall must be called on the main thread.
 */
package com.alipay.mobile.framework.service.ext.impl.shortcut;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.commonui.widget.APNoticePopDialog;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.SchemeStartActivity;
import com.alipay.mobile.framework.service.ext.ShortCutService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ShortCutServiceImpl extends ShortCutService {
    public static final String TAG = "ShortCutService";

    // 添加Shortcut Intent: Scheme前缀
    private final String schemePrefix = "alipays://platformapi/startapp?appId=";

    // 添加Shortcut Intent: 跳转Launcher的Activity名字
    private final String defaultActivity = "com.alipay.mobile.quinox.LauncherActivity.alias";

    // 添加Shortcut Intent: 排除的自定义参数名称(私有约定参数)
    private final Set<String> excludedParamKeys = new HashSet<String>(Arrays.asList("FORCE_SCHEME_ACTIVITY", "FORCE_SCHEME_PREFIX"));

    // 使用SharedPreferences记录是否已经安装过Shortcut
    private final String spName = "ShortCutService_SP";

    // 使用Defaultcfg的key: 型号黑名单
    private final String blackListKey = "ShortCutBlackModel";

    // 使用Defaultcfg的key: 弹窗文案
    private final String noteTextKey = "ShortCutNoteText";

    // 日志中的tag
    private final String serviceTag = TAG;

    // 日志中的安装 seedId
    private final String installAction = "doInsSC";

    // 日志中的不允许安装 seedId
    private final String canInstallAction = "canInsSC";

    // 日志中的卸载 seedId
    private final String uninstallAction = "unInsSC";

    /**
     * Created lazily by ensureSharedPreferences; always call that before reading this field, since
     * it stays null until then. Keys are shortcut ids, and the value true means the install dialog
     * was confirmed.
     */
    SharedPreferences sharedPreferences = null;
    /**
     * Raw config value for the dialog text, expected as three semicolon-separated parts
     * (message;confirm;cancel). It is replaced on each sync, and null when unset.
     */
    String noteText = null;

    /**
     * Config keys the sync listener subscribes to, filled in onCreate.
     */
    List<String> syncKeys = new ArrayList<String>();
    private ConfigService.SyncReceiverListener syncReceiverListener;

    // 黑名单型号匹配模式 缓存
    private final List<String> blackListPatterns = Collections.synchronizedList(new ArrayList<String>());
    // 标示型号判断结果 缓存
    private int modelBlackState = -1;

    /**
     * build(shortcutId, parameters) -> intent
     * @param shortcutId  快捷方式唯一标示
     * @param parameters 自定义参数
     * @return Intent
     */
    private Intent buildIntent(String shortcutId, Map<String, String> parameters){
        // A null map is treated as empty, so the intent then uses the default activity and scheme
        // with only appId in the query.
        if(parameters==null)
            parameters = new HashMap<String, String>();
        String packageName = LauncherApplicationAgent.getInstance().getPackageName();
        String forcedActivity = parameters.get("FORCE_SCHEME_ACTIVITY");
        forcedActivity = TextUtils.isEmpty(forcedActivity) ? defaultActivity : forcedActivity;
        ComponentName component = new ComponentName(packageName, forcedActivity);
        Intent shortcut = new Intent("android.intent.action.VIEW").setComponent(component);
        String forcedScheme = parameters.get("FORCE_SCHEME_PREFIX");
        forcedScheme = TextUtils.isEmpty(forcedScheme) ? schemePrefix : forcedScheme;

        // Checked after the forced prefix is applied, so this activity gets its own scheme even
        // when FORCE_SCHEME_PREFIX was given.
        if (forcedActivity.equals(SchemeStartActivity.class.getName())) {
            // SchemeStartActivity 使用 alipaylite scheme
            forcedScheme = "alipaylite://platformapi/startapp?appId=";
        }

        // Each non-excluded parameter is appended after appId. For example, id "123" with
        // {"page":"x"} gives the default prefix followed by "123&page=x". The order of the extra
        // pairs follows the map's key iteration order.
        Uri.Builder builder = Uri.parse(forcedScheme + shortcutId).buildUpon();
        Set<String> keys = parameters.keySet();
        for (String key : keys) {
            if (!excludedParamKeys.contains(key)){
                builder.appendQueryParameter(key, parameters.get(key));
            }
        }
        Uri path = builder.build();
        shortcut.setData(path);
        // Every built intent carries the same two boolean extras, so install, lookup and removal
        // all work on an identical intent shape for a given id and parameters.
        shortcut.putExtra("directly", true);
        shortcut.putExtra("fromDesktop", true);
        return shortcut;
    }


    /**
     * 发送日志
     * @param seedId
     * @param shortcutId
     */
    private static void logEvent(String seedId, String shortcutId){
        // Nothing is logged when either value is empty, so calls with an empty shortcut id leave
        // no event.
        if( TextUtils.isEmpty(seedId) || TextUtils.isEmpty(shortcutId) ) return;
        Behavor itemclick = new Behavor();
        itemclick.setSeedID(seedId);
        itemclick.setParam1(shortcutId);
        LoggerFactory.getBehavorLogger().event(TAG, itemclick);
    }

    /**
     * 是否是主线程
     * @return boolean
     */
    private static boolean isMainThread(){
        // Decides the main thread by the current thread's name alone.
        return "main".equals(Thread.currentThread().getName());
    }

    /**
     * 是否在型号黑名单里
     * @param model 型号
     * @return boolean
     */
    private boolean matchesBlackList(String model){
        // Holding the list lock keeps loadBlackList from clearing or refilling the patterns
        // mid-scan. An empty or null model counts as blacklisted.
        synchronized (blackListPatterns){
            if(TextUtils.isEmpty(model)) return true;
            for(String patternStr: blackListPatterns){
                boolean matches = false;
                try {
                    // find() matches anywhere in the model, so the pattern "MI" blacklists "MI 8".
                    // A pattern that fails to compile is logged and treated as no match, and the
                    // loop moves on to the next one.
                    matches = Pattern.compile(patternStr).matcher(model).find();
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().warn(TAG, t);
                    matches = false;
                }
                if( matches ){
                    return true;
                }
            }
            return  false;
        }
    }

    /**
     * Double-checked creation: the inner null test stops two threads from both creating the
     * preferences after passing the outer test. Mode 0 is private mode.
     */
    final void ensureSharedPreferences() {
        if (sharedPreferences == null) {
            synchronized (ShortCutServiceImpl.this) {
                if (sharedPreferences == null) {
                    sharedPreferences = LauncherApplicationAgent.getInstance().getSharedPreferences(spName, 0);
                }
            }
        }
    }

    final void loadBlackList(String config){
        synchronized (blackListPatterns) {
            // The cached model verdict is reset so the next isInModelBlackList call re-evaluates
            // against the new patterns.
            modelBlackState = -1;
            blackListPatterns.clear();
            if( TextUtils.isEmpty(config) ) return;
            // Empty segments are skipped, so "A;;B;" yields the two patterns A and B, and an empty
            // config leaves the blacklist empty.
            String[] patterns = config.split(";");
            for(int i=0; i<patterns.length; i++){
                if(TextUtils.isEmpty(patterns[i])) continue;
                blackListPatterns.add(patterns[i]);
            }
        }
    }


    /**
     * 安装应用快捷方式
     * @param shortcutId  快捷方式唯一标示
     * @param title       快捷方式标题
     * @param lanucher    快捷方式图标
     * @param parameters  快捷方式自定义参数(特殊参数:FORCE_SCHEME_ACTIVITY,FORCE_SCHEME_PREFIX)
     * @param extras      扩展参数
     */
    @Override
    public void installAppSchemeShortCut(final String shortcutId, final String title, final Bitmap lanucher, final Map<String, String> parameters, final Map<String, String> extras) {
        // Final copies let the dialog listeners below capture these values.
        final String id = shortcutId;
        final String name = title;
        final Bitmap icon = lanucher;
        final Map<String, String> params = parameters;

        // check input args
        if( !isMainThread() ) throw new RuntimeException("You should call this interface in main thread");
        // Invalid arguments throw a checked Exception through sneakyThrow rather than a
        // RuntimeException.
        if(   TextUtils.isEmpty(id)   || TextUtils.isEmpty(name)   || icon==null   || icon.isRecycled()   ) {
            throw sneakyThrow(new Exception("call installAppSchemeShortCut with invalid params!"));
        }

        // 必须先获取到当前的Activity
        Activity context = null;
        // A live, non-finishing top activity is required because both the toasts and the dialog
        // are attached to it.
        WeakReference<Activity> actRef = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity();
        if( actRef != null ){
            context = actRef.get();
        }
        if( context==null || context.isFinishing() ){
            throw sneakyThrow(new Exception("no activity can show install shortcut dialog!"));
        }

        // 是否不支持快捷方式
        boolean isSupport = isSupportInstallDesktopShortCut();
        if( !isSupport ){
            String toastStr = "该手机设备不支持";
            try {
                toastStr = AlipayApplication.getInstance().getBundleContext().getResourcesByBundle("android-phone-businesscommon-commonbiz").getString(R.string.shortCutNoSupport);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn(TAG, t);
            }
            Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
            return;
        }

        // 是否已经安装过
        boolean installed = isShortCutInstalledBefore(id, name, icon, params) && isThereAShortCutOnDesktop(id, name, icon, params);
        if(installed){
            String toastStr = "该应用桌面快捷方式已创建";
            try {
                toastStr = AlipayApplication.getInstance().getBundleContext().getResourcesByBundle("android-phone-businesscommon-commonbiz").getString(R.string.shortCutCreated);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn(TAG, t);
            }
            Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
            return;
        }

        // 弹窗文案
        String message = "将该应用添加至手机桌面快捷方式?";
        String yesText = "立即添加";
        String noText = "取消";

        // The override applies only when the config splits into exactly three parts, for example
        // "Add?;Yes;No". It replaces the bundle strings loaded just below, and any other count
        // keeps them.
        String[] noteTextArr = noteText==null ? null : noteText.split(";");
        try {
            message = AlipayApplication.getInstance().getBundleContext().getResourcesByBundle("android-phone-businesscommon-commonbiz").getString(R.string.shortCutAdd);
            yesText = AlipayApplication.getInstance().getBundleContext().getResourcesByBundle("android-phone-businesscommon-commonbiz").getString(R.string.shortCutAddYes);
            noText = AlipayApplication.getInstance().getBundleContext().getResourcesByBundle("android-phone-businesscommon-commonbiz").getString(R.string.shortCutAddNo);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, t);
        }
        if( noteTextArr!=null && noteTextArr.length==3 ){
            message = noteTextArr[0];
            yesText = noteTextArr[1];
            noText = noteTextArr[2];
        }

        // show popup dialog
        APNoticePopDialog dialog = new APNoticePopDialog(context, null, message, yesText, noText);

        // 点击确认, 安装快捷方式
        dialog.setPositiveListener(new APNoticePopDialog.OnClickPositiveListener() {
            @Override
            public void onClick() {
                // Records the install event, adds the shortcut, then sets the preference flag that
                // isShortCutInstalledBefore reads.
                logEvent(installAction, id);
                ShortcutUtils.addShortcut( buildIntent(id, params), name, false, icon );
                ensureSharedPreferences();
                sharedPreferences.edit().putBoolean(id, true).apply();
            }
        });

        // 点击拒绝, 发送拒绝安装日志
        dialog.setNegativeListener(new APNoticePopDialog.OnClickNegativeListener() {
            @Override
            public void onClick() {
                // Declining only logs, so no flag is stored and the dialog can appear on a later
                // call.
                logEvent(canInstallAction, id);
            }
        });

        // show it!
        try {
            // With cancel and outside touch turned off, the dialog closes only through one of its
            // two buttons, so one of the two listeners always runs.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(TAG, "DialogHelper.alert(): exception="+e);
        }
    }


    /**
     * 是否是型号黑名单里
     *
     * @return true/false 是/否
     */
    public boolean isInModelBlackList() {
        // The cache holds -1 for not yet computed, 1 for blacklisted and 0 for allowed.
        // Build.MODEL is matched only once until loadBlackList resets the cache to -1.
        if (modelBlackState != -1) {
            return modelBlackState != 0;
        }

        boolean inBlackList = matchesBlackList(Build.MODEL);
        if(inBlackList){
            modelBlackState = 1;
        }
        else{
            modelBlackState = 0;
        }

        return inBlackList;
    }

    /**
     * 是否之前安装过该快捷方式 (不能保证用户把快捷方式从桌面上删除)
     * @param shortcutId  快捷方式唯一标示
     * @param title       快捷方式标题
     * @param lanucher    快捷方式图标
     * @param parameters  快捷方式自定义参数
     * @return boolean
     */
    @Override
    public boolean isShortCutInstalledBefore(String shortcutId, String title, Bitmap lanucher, Map<String, String> parameters) {
        // Reads only the stored flag, so it stays true after the user removes the shortcut by
        // hand. The bitmap and parameters do not affect the result.
        if ( TextUtils.isEmpty(shortcutId) || TextUtils.isEmpty(title)  ){
            return false;
        }

        ensureSharedPreferences();
        return sharedPreferences.getBoolean(shortcutId, false);
    }

    /**
     * 是否支持安装Shortcut
     * @return boolean
     */
    @Override
    public boolean isSupportInstallDesktopShortCut() {
        // A blacklisted model is refused before ShortcutSuperUtils is consulted.
        if ( isInModelBlackList() ) {
            return false;
        }
        return ShortcutSuperUtils.checkCanAddShortcut();
    }

    /**
     * 是否支持卸载Shortcut
     * @return boolean
     */
    @Override
    public boolean isSupportUninstallDesktopShortCut() {
        // Follows the same blacklist rule as install support, then defers to the removal check.
        if ( isInModelBlackList() ) {
            return false;
        }
        return ShortcutSuperUtils.checkCanRemoveShortcut();
    }

    /**
     * 是否已经在桌面上存在这个Shortcut ( 用户可能已经把Shortcut从桌面删除了 )
     * @param shortcutId  快捷方式唯一标示
     * @param title       快捷方式标题
     * @param lanucher    快捷方式图标
     * @param parameters  快捷方式自定义参数
     * @return boolean
     */
    @Override
    public boolean isThereAShortCutOnDesktop(String shortcutId, String title, Bitmap lanucher, Map<String, String> parameters) {
        // Rebuilds the intent from the given id and parameters, as the install path does, and
        // hands it with the title to ShortcutSuperUtils for the desktop lookup. The bitmap is not
        // used.
        Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
        Intent it = buildIntent(shortcutId, parameters);
        return ShortcutSuperUtils.isShortCutExist(ctx, title, it);
    }

    /**
     * The listener is registered before the current values are pulled, so values pushed after this
     * point still reach it. The pull supplies the initial blacklist and dialog text.
     */
    @Override
    protected void onCreate( Bundle extras ) {

        // 声明关注的configService的key
        syncKeys.add(blackListKey);
        syncKeys.add(noteTextKey);

        // 注册SyncreceiverListener
        syncReceiverListener = new ConfigService.SyncReceiverListener() {
            public List<String> getKeys() {
                return syncKeys;
            }
            public void onSyncReceiver(String key, String v) {
                // Each key updates only its own state. A blacklist update also clears the cached
                // model verdict through loadBlackList.
                if( blackListKey.equals(key) ) loadBlackList(v);
                if( noteTextKey.equals(key) ) noteText = v;
            }
        };
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        configService.registerSyncReceiverListener(syncReceiverListener);

        // 主动拉取configService 内容
        String originBlackList = configService.getConfig(blackListKey );
        loadBlackList(originBlackList);
        noteText = configService.getConfig(noteTextKey);

    }

    @Override
    protected void onDestroy( Bundle extras ) {

    }


    /**
     * 卸载应用快捷方式
     * @param shortcutId  快捷方式唯一标示
     * @param title       快捷方式标题
     * @param lanucher    快捷方式图标
     * @param parameters  快捷方式自定义参数
     * @param extras      扩展参数
     */
    @Override
    public void uninstallAppSchemeShortCut(String shortcutId, String title, Bitmap lanucher, Map<String, String> parameters, Map<String, String> extras) {
        // Final copies mirror the install method. The event is logged before the argument check,
        // so invalid calls with a non-empty id are still logged.
        final String id = shortcutId;
        final String name = title;
        final Bitmap icon = lanucher;
        final Map<String, String> params = parameters;

        // check input args
        if( !isMainThread() ) throw new RuntimeException("You should call this interface in main thread");
        logEvent(uninstallAction, id);
        if(   TextUtils.isEmpty(id)   || TextUtils.isEmpty(name)   || icon==null   || icon.isRecycled()   ) {
            throw sneakyThrow(new Exception("call uninstallAppSchemeShortCut with invalid params"));
        }

        // 卸载快捷方式
        ShortcutUtils.removeShortcut( buildIntent(id, params), name );
        ensureSharedPreferences();
        sharedPreferences.edit().remove(id).apply();
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred type parameter lets a checked exception escape
        // undeclared. Callers write "throw sneakyThrow(...)" so the compiler treats the line as
        // ending the method, even though this call never returns.
        throw (T) thrown;
    }

}
