/*
 * Chooses a notification layout for the current device and decides whether the widget may be
 * shown. getRomType sorts the device into an integer code by checking build.prop keys, a Build
 * method probe, then Build.MODEL and Build.BRAND substrings. getLayoutField turns that code into a
 * field of the app's R$layout class found by reflection. getLayoutName reads the
 * "android_widget_show" config through getWidgetConfig, checks its enable flag and maps a
 * per-model short code from extInfo to a layout name; when the config is empty it looks the model
 * up in the bundled notification_config.json asset instead. getLayoutFieldByName resolves such a
 * name, and isWidgetEnabled applies the same enable check plus a "model|version" blacklist.
 */
package com.alipay.mobile.base.notification.widget;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import org.json.JSONObject;

public class NotificationWidgetUtils {

    /**
     * Checks run in a fixed order and the first match wins: build.prop keys, then hasSmartBar,
     * then model substrings, then brand substrings, else 255. For example, Build.MODEL "SM-G9500"
     * lowercases to "sm-g9500", contains "sm-", and returns 4 before the brand is ever read.
     */
    public static int getRomType() {
        Properties prop = null;
        try {
            // prop is assigned before anything can throw, so it is non-null after this block; a
            // missing or unreadable build.prop simply leaves it empty, and no key check below
            // matches.
            prop = new Properties();
            File filePeomps = new File(Environment.getRootDirectory(), "build.prop");
            if (filePeomps.exists()) {
                FileInputStream is = null;//输入流
                try {
                    is = new FileInputStream(filePeomps);
                    prop.load(is);
                    // The finally block closes the stream a second time, which has no effect on an
                    // already closed FileInputStream.
                    is.close();
                } catch (Exception ex) {
                    LoggerFactory.getTraceLogger().error("NotificationWidgetValve", ex.toString());
                } finally {
                    if (null != is) {
                        try {
                            is.close();
                        } catch (Exception ex) {
                            LoggerFactory.getTraceLogger().error("NotificationWidgetValve", ex.toString());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LoggerFactory.getTraceLogger().error("NotificationWidgetValve", ex.toString());
        }
        if (prop != null) {
            // The emui key is tested before the three MIUI keys, so a build.prop holding both
            // kinds yields 1. Any one of the MIUI properties with a value is enough for 3.
            if (prop.containsKey("ro.build.version.emui")) {
                LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "huawei phone");
                return 1;
            } else if (prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "xiaomi phone");
                return 3;
            }
        }
        try {
            // getMethod never returns null; on devices without a public Build.hasSmartBar it
            // throws NoSuchMethodException, which the catch logs before falling through to the
            // model checks.
            Method mHasSmartBarMethod = Build.class.getMethod("hasSmartBar");
            if (mHasSmartBarMethod != null) {
                LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "meizu phone");
                return 2;
            }
        } catch (Exception ex) {
            LoggerFactory.getTraceLogger().error("NotificationWidgetValve", ex.toString());
        }
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "model : " + model.toLowerCase());
        }
        if (!TextUtils.isEmpty(model)) {
            // Matching is substring-based on the lowercased model, and the order matters. A model
            // containing both "sm-" and "oppo" returns 4, because the "gt-"/"sm-" test comes
            // first.
            if (model.toLowerCase().contains("gt-") || model.toLowerCase().contains("sm-")) {
                return 4;
            } else if (model.toLowerCase().contains("oppo")) {
                return 5;
            } else if (model.toLowerCase().contains("vivo")) {
                return 6;
            } else if (model.toLowerCase().contains("zte")) {
                return 7;
            } else if (model.toLowerCase().contains("lenovo")) {
                return 8;
            } else if (model.toLowerCase().contains("htc")) {
                return 9;
            } else if (model.toLowerCase().contains("coolpad")) {
                return 11;
            } else if (model.toLowerCase().contains("gionee")) {
                return 13;
            } else if (model.toLowerCase().contains("motorola")) {
                return 12;
            }
        }
        // The brand is consulted only when no model substring matched. It adds "samsung",
        // "redmi"/"xiaomi" and "huawei", which return the same codes as the sm-, MIUI and emui
        // checks above. For example, Build.BRAND "Xiaomi" lowercases to "xiaomi" and returns 3.
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "brand : " + brand.toLowerCase());
        }
        if (!TextUtils.isEmpty(brand)) {
            if (brand.toLowerCase().contains("samsung")) {
                return 4;
            } else if (brand.toLowerCase().contains("redmi") || brand.toLowerCase().contains("xiaomi")) {
                return 3;
            } else if (brand.toLowerCase().contains("huawei")) {
                return 1;
            } else if (brand.toLowerCase().contains("oppo")) {
                return 5;
            } else if (brand.toLowerCase().contains("vivo")) {
                return 6;
            } else if (brand.toLowerCase().contains("zte")) {
                return 7;
            } else if (brand.toLowerCase().contains("lenovo")) {
                return 8;
            } else if (brand.toLowerCase().contains("htc")) {
                return 9;
            } else if (brand.toLowerCase().contains("coolpad")) {
                return 11;
            } else if (brand.toLowerCase().contains("gionee")) {
                return 13;
            } else if (brand.toLowerCase().contains("motorola")) {
                return 12;
            }
        }
        // Reached when nothing matched; getLayoutField maps 255 to alipay_center_normal.
        return 255;
    }


    /**
     * 读取assets下的json文件内容
     */
    private static String loadLocalConfig(Context context, String fileName) {
        // Despite its name, fileName is used as a JSON key: the asset read is always
        // notification_config.json, and getLayoutName passes Build.MODEL here. optString returns
        // an empty string for a missing key, so the caller gets "" rather than null for an
        // unlisted model. null comes back only when reading or parsing throws.
        String result = null;
        try {
            InputStream is = context.getResources().getAssets().open("notification_config.json");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int size = 0;
            while ((size = is.read(buf)) != -1) {
                bos.write(buf, 0, size);
            }
            bos.close();
            is.close();
            byte[] contentByte = bos.toByteArray();
            // The bytes are decoded with the platform default charset before being parsed as one
            // JSON object.
            String content = new String(contentByte);
            JSONObject jsonObject = new JSONObject(content);
            result = jsonObject.optString(fileName);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("NotificationWidgetValve", e.toString());
        }
        return result;
    }

    /**
     * Returns the Field object, not the resource id; a caller has to read its static value itself.
     * Codes 3 and 13 give alipay_left_light_miui, 2 gives alipay_right_normal, 1 gives
     * alipay_left_light_emui, and 11 gives alipay_center_light_coolpad. The other listed codes
     * give alipay_center_normal. An unlisted code, a missing class or a missing field all yield
     * null.
     */
    public static Field getLayoutField(int romType) {
        Field namefield = null;
        try {
            // The layout class is looked up as the application's package name plus ".R$layout". If
            // no class of that name can be loaded, the catch logs the error and null is returned.
            Class<?> clazz = Class.forName(LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName() + ".R$layout");
            switch (romType) {
                case 4:
                    namefield = clazz.getDeclaredField("alipay_center_normal");
                    break;
                case 8:
                    namefield = clazz.getDeclaredField("alipay_center_normal");
                    break;
                case 13:
                    namefield = clazz.getDeclaredField("alipay_left_light_miui");
                    break;
                case 6:
                    namefield = clazz.getDeclaredField("alipay_center_normal");
                    break;
                case 7:
                    namefield = clazz.getDeclaredField("alipay_center_normal");
                    break;
                case 5:
                    namefield = clazz.getDeclaredField("alipay_center_normal");
                    break;
                case 3:
                    namefield = clazz.getDeclaredField("alipay_left_light_miui");
                    break;
                case 2:
                    namefield = clazz.getDeclaredField("alipay_right_normal");
                    break;
                case 1:
                    namefield = clazz.getDeclaredField("alipay_left_light_emui");
                    break;
                case 9:
                    namefield = clazz.getDeclaredField("alipay_center_normal");
                    break;
                case 10:
                    namefield = clazz.getDeclaredField("alipay_center_normal");
                    break;
                case 11:
                    namefield = clazz.getDeclaredField("alipay_center_light_coolpad");
                    break;
                case 12:
                    namefield = clazz.getDeclaredField("alipay_center_normal");
                    break;
                case 255:
                    namefield = clazz.getDeclaredField("alipay_center_normal");
                    break;

            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("NotificationWidgetValve", e.toString());
        }

        return namefield;
    }

    public static Field getLayoutFieldByName(String layoutName) {
        Class<?> clazz = null;
        try {
            // A null or unknown layoutName makes getDeclaredField throw, and the catch then falls
            // back to alipay_center_normal. This covers the null and "" values getLayoutName can
            // return.
            clazz = Class.forName(LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName() + ".R$layout");
            LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "use layout :" + layoutName);
            return clazz.getDeclaredField(layoutName);
        } catch (Exception e) {
            // fall back to the default layout
            try {
                // clazz is still null if Class.forName itself failed. Then this call throws a
                // NullPointerException, which the catch below handles, so null is returned.
                return clazz.getDeclaredField("alipay_center_normal");
            } catch (Exception e1) {
                LoggerFactory.getTraceLogger().error("NotificationWidgetValve", e.toString());
                return null;
            }
        }
    }

    /**
     * Returns a layout field name, or null when the model is empty, the enable flag is missing or
     * not "true", extInfo is absent, or the model has no entry. When the config is empty, it
     * instead returns whatever the asset holds for the model, which can be "". For example, with
     * enable "true" and extInfo {"MI 6":"llm"} on model "MI 6", it returns
     * "alipay_left_light_miui".
     */
    public static String getLayoutName() {
        String config = getWidgetConfig();
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "model == null");
            return null;
        }
        //不为null时 判断是否有特殊字段，若有选用对应布局
        if (TextUtils.isEmpty(config)) {
            Context context = LauncherApplicationAgent.getInstance()
                    .getApplicationContext();
            String localConfig = loadLocalConfig(context, model);
            LoggerFactory.getTraceLogger().error("NotificationWidgetValve", "config is empty, localConfig = " + localConfig);
            return localConfig;
        }
        // Malformed config JSON makes parseObject throw. Unlike isWidgetEnabled, this method has
        // no surrounding try, so the exception reaches the caller.
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(config);
        if (jsonObject == null) {
            LoggerFactory.getTraceLogger().error("NotificationWidgetValve", "jsonObject is null, config error, do not show");
            return null;
        }
        String enable = jsonObject.getString("enable");     //开关enable是否为false
        if (TextUtils.isEmpty(enable)) {
            LoggerFactory.getTraceLogger().error("NotificationWidgetValve", "enable is empty, do not show");
            return null;
        }
        // Boolean.parseBoolean is true only for "true", ignoring case. "yes" or "1" count as
        // disabled.
        boolean flag1 = Boolean.parseBoolean(enable);
        if (!flag1) {
            LoggerFactory.getTraceLogger().error("NotificationWidgetValve", "enable is false, do not show");
            return null;
        }
        String specialLayout = jsonObject.getString("extInfo");
        LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "specialLayout = " + specialLayout);
        if (TextUtils.isEmpty(specialLayout)) {
            LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "specialLayout == null");
            return null;
        }
        // extInfo is parsed again as its own JSON object. getString yields its JSON text whether
        // it was stored as a nested object or as a string holding JSON.
        com.alibaba.fastjson.JSONObject jsonLayout = com.alibaba.fastjson.JSONObject.parseObject(specialLayout);
        if (jsonLayout == null) {
            LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "json layout == null");
            return null;
        }
        // The lookup key is the exact Build.MODEL text and is case-sensitive, unlike the blacklist
        // comparison in isWidgetEnabled.
        String mLayout = jsonLayout.getString(model);
        LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "mLayout :" + mLayout);
        if (TextUtils.isEmpty(mLayout)) {
            return null;
        }
        // Short codes are compared exactly, and any code not listed here yields null.
        if (TextUtils.equals(mLayout, "cl")) {
            return "alipay_center_light";
        } else if (TextUtils.equals(mLayout, "cn")) {
            return "alipay_center_normal";
        } else if (TextUtils.equals(mLayout, "ll")) {
            return "alipay_left_light";
        } else if (TextUtils.equals(mLayout, "ln")) {
            return "alipay_left_normal";
        } else if (TextUtils.equals(mLayout, "rl")) {
            return "alipay_right_light";
        } else if (TextUtils.equals(mLayout, "rn")) {
            return "alipay_right_normal";
        } else if (TextUtils.equals(mLayout, "llm")) {
            return "alipay_left_light_miui";
        } else if (TextUtils.equals(mLayout, "clc")) {
            return "alipay_center_light_coolpad";
        } else if (TextUtils.equals(mLayout, "lle")) {
            return "alipay_left_light_emui";
        } else if (TextUtils.equals(mLayout, "llmb")) {
            return "alipay_left_light_miui_bigicon";
        } else {
            return null;
        }
    }

    /**
     * Returns false for an empty config, a missing or false enable flag, a blacklist match, or any
     * exception. It returns true when enabled with no blacklist, or when no entry matches.
     */
    public static boolean isWidgetEnabled() {
        //比较机型、系统版本
        try {
            String config = getWidgetConfig();
            if (TextUtils.isEmpty(config)) {
                LoggerFactory.getTraceLogger().error("NotificationWidgetValve", "config is empty, do not show");
                return false;
            }
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(config);
            if (jsonObject == null) {
                LoggerFactory.getTraceLogger().error("NotificationWidgetValve", "jsonObject is null, config error, do not show");
                return false;
            }
            String enable = jsonObject.getString("enable");     //开关enable是否为false
            if (TextUtils.isEmpty(enable)) {
                LoggerFactory.getTraceLogger().error("NotificationWidgetValve", "enable is empty, do not show");
                return false;
            }
            boolean flag1 = Boolean.parseBoolean(enable);
            if (!flag1) {
                LoggerFactory.getTraceLogger().error("NotificationWidgetValve", "enable is false, do not show");
                return false;
            }

            String blackList = jsonObject.getString("blackList");
            String model = android.os.Build.MODEL;
            String rom = android.os.Build.VERSION.RELEASE;

            LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "model:" + model + " romVersion:" + rom);
            if (TextUtils.isEmpty(blackList)) {
                return true;
            }
            // A null array element makes toString throw, and the outer catch then turns the whole
            // result into false.
            JSONArray jsonArray = JSONArray.parseArray(blackList);
            for (int i = 0; i < jsonArray.size(); i++) {
                String device = jsonArray.get(i).toString();
                if (TextUtils.isEmpty(device)) {
                    continue;
                }
                String[] json_filed = null;
                String phone = null;//黑名单中的机型 用|切割后 前面对应的phone
                String model_rom = null;//黑名单中的机型 用|切割后 后面对应的View 是系统版本号
                try {
                    // The split is on a literal "|". An entry without one leaves json_filed with
                    // one element, so reading index 1 throws and the entry is skipped. Because
                    // split drops trailing empty strings, "MI 6|" is skipped too, while "MI 6||x"
                    // keeps an empty version that matches every release.
                    json_filed = device.split("\\|");
                    phone = json_filed[0];
                    model_rom = json_filed[1];
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().info("NotificationWidgetValve", e.toString());
                    continue;
                }
                // If the device's model or release is empty, every entry is skipped and the method
                // returns true.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(model) || TextUtils.isEmpty(rom)) {
                    continue;
                }
                // Model and version are both compared ignoring case. For example, the entry "MI
                // 6|8.0.0" hides the widget on model "mi 6" with release "8.0.0", but not with
                // release "9".
                if (phone.equalsIgnoreCase(model)) {
                    if (model_rom.equalsIgnoreCase(rom) || TextUtils.isEmpty(model_rom)) {
                        LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "in blacklist phone, do not show");
                        return false;
                    }
                }
            }

            return true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("NotificationWidgetValve", e.toString());
        }
        return false;
    }


    /**
     * The service is looked up by interface name on every call, so getLayoutName and
     * isWidgetEnabled each fetch the config separately. If the service is absent or throws, the
     * method returns null. isWidgetEnabled then returns false, and getLayoutName falls back to the
     * asset.
     */
    private static String getWidgetConfig() {
        String config = null;
        try {
            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            config = configService.getConfig("android_widget_show");
            LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "config :" + config);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("NotificationWidgetValve", e.toString());
        }
        return config;
    }
}
