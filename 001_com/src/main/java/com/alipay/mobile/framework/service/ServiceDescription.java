package com.alipay.mobile.framework.service;

import com.alipay.mobile.framework.MicroDescription;

/**
 * A service: the interface (or abstract class) callers look it up by and the class that
 * implements it. A lazy service is created on its first lookup, the others when the framework
 * loads its services at start.
 */
public class ServiceDescription extends MicroDescription<ServiceDescription> {

    private String mInterfaceClass;
    private boolean mLazy = true;

    public ServiceDescription setInterfaceClass(String interfaceClass) {
        mInterfaceClass = interfaceClass;
        return this;
    }

    public String getInterfaceClass() {
        return mInterfaceClass;
    }

    public ServiceDescription setLazy(boolean lazy) {
        mLazy = lazy;
        return this;
    }

    public boolean isLazy() {
        return mLazy;
    }

    @Override
    public String toString() {
        return "ServiceDescription{interface=" + mInterfaceClass + ", className=" + getClassName() + ", lazy=" + mLazy + "}";
    }
}
