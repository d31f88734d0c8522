/*
 * Creates objects reflectively through the no-argument constructor, either from a given Class or
 * after loading a class by name with a supplied loader; failures reach the caller as checked
 * exceptions.
 */
package com.alipay.mobile.common.reflect;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 反射工具类
 */
public class ReflectUtil {

    public ReflectUtil() {
        // Boolean.FALSE unboxes to false, so this body never runs; it only keeps a reference to
        // ClassVerifier.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * 根据Class对象，创建一个新的类实例。
     * 调用的是Class对象的{@link Class#newInstance()}方法，根据这个方法的说明，
     * 适用于Class对象是无参构造函数，权限应该是public。否则抛出
     * {@link IllegalAccessException}异常。
     */
    public static final Object getInstance(Class<?> clz) throws IllegalAccessException, InstantiationException {
        return clz.newInstance();
    }

    /**
     * 用指定加载器加载类名对应的Class，并创建一个新的类实例。
     * 但这个类必须有无参构造函数，并且可以访问。
     * <p>
     * 如果是先获取的class对象，可以调用{@link #getInstance(Class)}
     */
    public static final Object getInstance(ClassLoader loader,String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException{
        return loader.loadClass(className).newInstance();
    }
}
