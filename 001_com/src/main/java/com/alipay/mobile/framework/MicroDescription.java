package com.alipay.mobile.framework;

/**
 * What a MetaInfo registers: a class of a part by name (an application, a service, a receiver or
 * a valve), with the class loader its part's classes come from.
 */
public abstract class MicroDescription<T extends MicroDescription<T>> {

    private String mName;
    private String mClassName;
    private ClassLoader mClassLoader;

    @SuppressWarnings("unchecked")
    public T setName(String name) {
        mName = name;
        return (T) this;
    }

    public String getName() {
        return mName;
    }

    @SuppressWarnings("unchecked")
    public T setClassName(String className) {
        mClassName = className;
        return (T) this;
    }

    public String getClassName() {
        return mClassName;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        mClassLoader = classLoader;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + mName + ", className=" + mClassName + "}";
    }
}
