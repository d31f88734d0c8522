/*
 * Builds bundle jar paths and output file paths, and picks the output extension from a check made
 * once at class load. The static block probes for dalvik.system.LexClassLoader; when it loads,
 * generateOutputName ends names in .lex, otherwise in .dex.
 */
package com.alipay.mobile.quinox.utils;

import java.io.File;

public class DexFileUtil {
    
    private static boolean isLexFormat = false;
    
    static {
        try {
            Class.forName("dalvik.system.LexClassLoader");
            LogUtil.d("DexFileUtil", "dalvik.system.LexClassLoader");
            isLexFormat = true;
        } catch (ClassNotFoundException e) {
            isLexFormat = false;
        }
    }
    
    /**
     * Example: /a, b and 1 give /a/b-1.jar where the separator is /.
     */
    public static String generateBundleFileName(String source, String bundle, String version) {
        return source + File.separator + bundle + "-" + version + ".jar";
    }
    
    public static String generateOutputName(String absolutePath, String leafDir) {
        // absolutePath example:data_3g/com.alipay.mobile.framework.service.jar
        // leafDir example:data/data/com.alipay.android.phone.openplatform/
        if (absolutePath == null || leafDir == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder(120);
        stringBuilder.append(leafDir);
        // The slash is added only when it is missing, so leafDir d and d/ give the same prefix.
        if (!leafDir.endsWith("/")) {
            stringBuilder.append("/");
        }
        int fileSerparatorIndex = absolutePath.lastIndexOf('/');
        String name = absolutePath;
        if (fileSerparatorIndex >= 0) {
            name = absolutePath.substring(fileSerparatorIndex + 1);
        }
        // Only the last extension is cut: leafDir d/ and path x/a.b.jar give d/a.b.dex.
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex < 0) {
            stringBuilder.append(name);
        } else {
            stringBuilder.append(name, 0, dotIndex);
        }
        stringBuilder.append(isLexFormat() ? ".lex" : ".dex");
        return stringBuilder.toString();
    }
    
    public static boolean isLexFormat() {
        return isLexFormat;
    }
    
}
