/*
 * Inspects the running process for method hooks and for native libraries that do not belong. The
 * constructor reads four config keys into fields, defaulting to empty strings or false;
 * InjectCheckTask later passes these fields to checkInjectedSo. detectXposed loads a hooking
 * framework's helper class and scans its three caches through scanHookCache. checkInjectedSo walks
 * this process's memory-map file, but only when isDeviceRooted reports root. getTopActivity2
 * supplies the activity the warning dialogs attach to, and the static send flag limits the monitor
 * report to one per process.
 */
package com.alipay.mobile.base.security;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.framework.AlipayApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;

@SuppressLint("DefaultLocale")
public class CheckInject {
    /**
     * Keyword alternation decoded once at class load. checkInjectedSo joins it into the
     * library-name regex.
     */
    private final static String suspiciousKeywords = new String(Base64.decode("aGFja3xpbmplY3R8aG9va3xjYWxs", Base64.DEFAULT));

    /**
     * The memory-map file of this process. Its path is fixed at class load from the current pid.
     */
    private final static File mapsFile = new File("/proc/" + android.os.Process.myPid() + "/maps");

    /**
     * InjectCheckTask sets this after the first report, so later detections in the same process
     * skip the monitor exception.
     */
    static boolean send = false;

    /**
     * Extra regex alternation from config "hook_reg", matched against hooked class names.
     */
    public String hookRegistry;

    /**
     * Extra library-name keywords from "inject_so", placed before the built-in keywords.
     */
    String injectSo;

    /**
     * Extra allowed path fragments from "inject_path".
     */
    String injectPath;

    /**
     * True only when "inject_kill" equals "true", ignoring case.
     */
    boolean killOnInject;

    private ConfigService configService;

    Context context;

    public CheckInject(Context context){
        this.context = context;
        // Any failure here, such as a missing service, leaves the fields not yet assigned at null
        // or false.
        try {
            configService = (ConfigService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            hookRegistry = configService.getConfig("hook_reg");
            if(hookRegistry == null){
                hookRegistry = "";
            }
            injectSo = configService.getConfig("inject_so");
            if(injectSo == null){
                injectSo = "";
            }
            injectPath = configService.getConfig("inject_path");
            if(injectPath == null){
                injectPath = "";
            }
            killOnInject = "true".equalsIgnoreCase(configService.getConfig("inject_kill"));

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("CheckInject", "ext:初始化是否进行日志加载异常", e);
        }
    }

    /**
     * Looks through the hook caches of Xposed.
     * @return 1 if an app class or a configured pattern is hooked, 2 if a common library class is hooked, otherwise 0
     */
    public static byte detectXposed(ClassLoader classLoader, String hookRegistry) {
        // A 1 from any cache wins at once, checked in field, method, constructor order; otherwise
        // any 2 gives 2. For example, field cache 2 and method cache 1 give 1.
        try{
            StringBuffer sb = new StringBuffer();
            sb.append("de.robv.android.xposed.XposedHelpers");
            Object obj = null;
            try {
                // If the class cannot be loaded or instantiated, the framework is taken as absent
                // and 0 is returned.
                obj = classLoader.loadClass(sb.toString()).newInstance();
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().debug("root", "check Xposed::" + e.getMessage());
                return 0;
            }
            byte fieldResult = scanHookCache(obj, "fieldCache", hookRegistry);
            if (fieldResult == 1) {
                return 1;
            }
            byte methodResult = scanHookCache(obj, "methodCache", hookRegistry);
            if (methodResult == 1) {
                return 1;
            }
            byte constructorResult = scanHookCache(obj, "constructorCache", hookRegistry);
            if (constructorResult == 1) {
                return 1;
            }
            if (fieldResult > 0) return 2;
            if (methodResult > 0) return 2;
            if (constructorResult > 0) return 2;
            return 0;
        }catch (Throwable e){

        }
        return 0;
    }

    /**
     * Reads the named map field by reflection and checks its keys in iteration order. The first
     * key that hits a rule decides the result: 1 for two fixed app keywords or the configured
     * pattern, 2 for common library or platform names, and 0 if nothing hits or the field cannot
     * be read. Because order decides, a library key seen before an app key returns 2.
     */
    private static byte scanHookCache(Object obj, String cacheName, String hookRegistry) {
        Set<String> set = null;
        try {
            Field cacheField = obj.getClass().getDeclaredField(cacheName);
            cacheField.setAccessible(true);
            HashMap<String, Object> map = (HashMap<String, Object>)cacheField.get(obj);
            set = map.keySet();
        } catch (Throwable e) {
        }
        if ((set == null) || (set.isEmpty())) {
            return 0;
        }
        try{
            for (String className : set) {
                // Keys are lowercased before matching, so configured patterns only match when
                // written in lower case.
                String lowerCase = className.toLowerCase();
                if ((lowerCase.contains("alipay")) || (lowerCase.contains("taobao"))) {
                    LoggerFactory.getMonitorLogger().exception(ExceptionID.MONITORPOINT_CLIENTSERR, new Exception("hook "+cacheName+":" + lowerCase));
                    LoggerFactory.getTraceLogger().error("qq", lowerCase);
                    return 1;
                }
                if (!TextUtils.isEmpty(hookRegistry)) {
                    // Wrapping lets the pattern match anywhere: "foo|bar" becomes ".*(foo|bar).*".
                    // An invalid pattern throws, is caught below, and gives 0.
                    String str = ".*(" + hookRegistry + ").*";
                    if (lowerCase.matches(str)) {
                        return 1;
                    }
                }
                if ((lowerCase.contains("android.support")) || (lowerCase.contains("javax.")) || (lowerCase.contains("android.webkit")) || (lowerCase.contains("java.util")) ||  (lowerCase.contains("android.widget")) || (lowerCase.contains("sun.")) || (lowerCase.contains("http"))) {
                    LoggerFactory.getTraceLogger().error("qq", lowerCase);
                    return 2;
                }
            }
            return 0;
        }catch (Throwable e){
            LoggerFactory.getTraceLogger().error("root", "matcherror:" + e.getMessage());
        }
        return 0;
    }

    /**
     * On a rooted device, reads each map line and takes the path from its first slash. A .so whose
     * name hits a keyword flags the result and stops the scan. A .so outside the allowed
     * directories flags it but scanning continues, so the reported path is the last such one.
     * Devices that are not rooted get the default empty result.
     */
    public static CheckResult checkInjectedSo(String onlyForRoot, String jarPathKeywords, String packageName) {
        CheckResult ret = new CheckResult();
        if (isDeviceRooted()) {
            // Adds a trailing "|" so the optional keywords join the built-in alternation. For
            // example, "abc" yields ".*(abc|<built-in>).*\.so".
            if(TextUtils.isEmpty(onlyForRoot))
                onlyForRoot = "";
            else
                onlyForRoot = onlyForRoot+"|";
            String regex = ".*(" + onlyForRoot+suspiciousKeywords + ").*\\.so";
            if(TextUtils.isEmpty(jarPathKeywords))
                jarPathKeywords = "";
            else
                jarPathKeywords = jarPathKeywords+"|";
            try {
                if(packageName == null)
                    packageName = null;
                else
                    packageName = packageName.replace(".","\\.");
                // The allowed locations are the configured fragments, /system/, and the app's
                // plugin and native-library directories. Dots are escaped so they match literally.
                String pathRegex = ".*(" + jarPathKeywords.replace(".","\\.") + "/system/|"
                        + "/data/data/" + packageName + "/app_plugins_lib/|"
                        + "/data/app-lib/" + packageName + "|"
                        + "/data/data/" + packageName + "/lib/).*"
                        + "\\.so";
                BufferedReader reader = new BufferedReader(
                        new FileReader(mapsFile));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.contains("/")) {
                        continue;
                    }
                    String path = line.substring(line.indexOf("/"));
                    // The .so test uses the original case, while both regexes run on the
                    // lowercased path.
                    boolean isSo = path.contains(".so");
                    path = path.toLowerCase();
                    if (isSo) {
                        try {
                            if (path.matches(regex)) {
                                LoggerFactory.getTraceLogger().debug("root",
                                        "inject so:" + line.substring(line.indexOf("/")));
                                ret.isInject = true;
                                ret.injectPath = line.substring(line.indexOf("/"));
                                break;
                            } else if (!path.matches(pathRegex)){
                                LoggerFactory.getTraceLogger().debug("root",
                                        "inject so file error:" + line.substring(line.indexOf("/")));
                                ret.isInject = true;
                                ret.injectPath = line.substring(line.indexOf("/"));
                            }
                        } catch (Exception e) {
                            LoggerFactory.getTraceLogger().error("root",
                                    "",
                                    e);
                        }
                    }
                }
                reader.close();
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(
                        "root",
                        "check　Inject　Error" + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Reads ro.secure through the hidden SystemProperties API by reflection. "0" means rooted. "1"
     * or an unreadable value means not rooted, but an su binary in /system/bin or /system/xbin
     * still reports root.
     */
    public static boolean isDeviceRooted() {
        String buildTags = null;
        try {
            Class<?> sSystemProperties = Class.forName("android.os.SystemProperties");
            Method method = sSystemProperties.getMethod("get", String.class);
            buildTags = (String) method.invoke(null, "ro.secure");
        }catch (Throwable e){
            LoggerFactory.getTraceLogger().error("root", "root "+e.getMessage());
        }
        boolean ro = false;
        if (buildTags != null && "1".equals(buildTags)) {
            ro = false;
        } else if (buildTags != null && "0".equals(buildTags)) {
            ro = true;
        }
        //2,检查刷机包特征
        if ((ro == false) && ((new File("/system/bin/su").exists()) || (new File("/system/xbin/su").exists()))) {
            return true;
        }
        return ro;
    }

    /**
     * Returns null if any step throws. The reference itself may also hold null.
     */
    public static Activity getTopActivity2(){
        try {
            return (Activity) AlipayApplication.getInstance().getMicroApplicationContext().getTopActivity().get();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("CheckInject", e);
            return null;
        }
    }

    /**
     * Defaults to not injected with an empty path. checkInjectedSo sets both fields together.
     */
    public static class CheckResult {
        boolean isInject = false;
        String injectPath = "";

        @Override
        public String toString() {
            return "CheckResult [isInject=" + isInject + ", injectPath=" + injectPath + "]";
        }
    }
}
