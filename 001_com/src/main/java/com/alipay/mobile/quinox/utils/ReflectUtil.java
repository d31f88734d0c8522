package com.alipay.mobile.quinox.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers of the host: fields and methods are looked up on the given class and its
 * superclasses, made accessible, then read, written or invoked.
 */
public class ReflectUtil {

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name + " in " + clazz);
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types == null ? new Class[0] : types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name + " in " + clazz);
    }

    public static Object getFieldValue(Object obj, String name) throws NoSuchFieldException, IllegalAccessException {
        return getFieldValue(obj.getClass(), obj, name);
    }

    public static Object getFieldValue(Class<?> clazz, Object obj, String name) throws NoSuchFieldException, IllegalAccessException {
        return findField(clazz, name).get(obj);
    }

    public static void setFieldValue(Object obj, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        setFieldValue(obj.getClass(), obj, name, value);
    }

    public static void setFieldValue(Class<?> clazz, Object obj, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        findField(clazz, name).set(obj, value);
    }

    /** Static no-argument method of the named class. */
    public static Object invokeMethod(String className, String methodName) throws Exception {
        return invokeMethod(className, methodName, null, null);
    }

    public static Object invokeMethod(String className, String methodName, Class<?>[] types, Object[] args) throws Exception {
        return invokeMethod(Class.forName(className), null, methodName, types, args);
    }

    /** No-argument method of the object. */
    public static Object invokeMethod(Object target, String methodName) throws Exception {
        return invokeMethod(target.getClass(), target, methodName, null, null);
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] types, Object[] args) throws Exception {
        return invokeMethod(target.getClass(), target, methodName, types, args);
    }

    /** Static method of the class. */
    public static Object invokeMethod(Class<?> clazz, String methodName, Class<?>[] types, Object[] args) throws Exception {
        return invokeMethod(clazz, null, methodName, types, args);
    }

    public static Object invokeMethod(Class<?> clazz, Object target, String methodName, Class<?>[] types, Object[] args) throws Exception {
        Method m = getMethod(clazz, methodName, types);
        return m.invoke(target, args == null ? new Object[0] : args);
    }
}
