/*
 * Looks up values in the app's generated R classes by reflection, choosing the nested class from
 * the context's package name and matching a public field by exact name; a missing field gives null
 * or -1, while a missing class or failed read is rethrown unchecked.
 */
package com.alipay.mobile.common.resource;

import android.content.Context;

import com.alipay.android.hackbyte.ClassVerifier;

import java.lang.reflect.Field;

/**
 * 处理资源文件的工具类
 */
public class ResourceUtil {

    public ResourceUtil() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * 辅助方法, 通过字段名取R.styleable里的值, 找不到时返回null
     */
    public static final int[] getResourceDeclareStyleableIntArray(Context context, String fieldName) {
        try {
            // For package com.example this loads com.example.R$styleable.
            Class<?> mClass = Class.forName(context.getPackageName() + ".R$styleable");
            for (Field field : mClass.getFields()) {
                if (fieldName.equals(field.getName())) {
                    return (int[]) field.get(null);
                }
            }
            return null;
        } catch (Throwable e) {
            // Catching Throwable means a field of the wrong type is also wrapped here.
            throw new RuntimeException(e);
        }
    }

    /**
     * 通过R的内部类名(如id、layout)和字段名取资源id, 找不到时返回-1
     */
    public static final int getResourceInt(Context context, String com, String fieldName) {
        Class<?> mClass;
        try {
            mClass = Class.forName(context.getPackageName() + ".R$" + com);
            for (Field field : mClass.getFields()) {
                if (fieldName.equals(field.getName())) {
                    // A matching field that is not an int, such as an int[], throws
                    // ClassCastException, which none of the catches below handle.
                    return (Integer) field.get(null);
                }
            }
            return -1;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
