package com.alipay.mobile.framework.service.ext.impl;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.framework.service.ext.ExternalServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The extension services registered at run time by their description, created on registration or on first
 * lookup; a key registered no other way is the framework's own service of that interface.
 */
public class ExternalServiceManagerImpl extends ExternalServiceManager {

    private static final String TAG = "ExternalServiceManager";

    private final Map<String, ServiceDescription> descriptions = new ConcurrentHashMap<String, ServiceDescription>();
    private final Map<String, ExternalService> services = new ConcurrentHashMap<String, ExternalService>();

    @Override
    public boolean createExternalService(ServiceDescription desc) {
        try {
            ClassLoader loader = desc.getClassLoader() != null ? desc.getClassLoader() : getClass().getClassLoader();
            ExternalService service = (ExternalService) loader.loadClass(desc.getClassName()).newInstance();
            service.attachContext(getMicroApplicationContext());
            service.create(null);
            services.put(desc.getInterfaceClass(), service);
            return true;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "create " + desc.getClassName() + " failed", e);
            return false;
        }
    }

    @Override
    public void registerExternalService(ServiceDescription desc) {
        registerExternalServiceOnly(desc);
        createExternalService(desc);
    }

    @Override
    public void registerExternalServiceOnly(ServiceDescription desc) {
        descriptions.put(desc.getInterfaceClass(), desc);
    }

    @Override
    public ExternalService getExternalService(String key) {
        ExternalService service = services.get(key);
        if (service == null && descriptions.containsKey(key) && createExternalService(descriptions.get(key))) {
            service = services.get(key);
        }
        if (service == null) {
            Object own = getMicroApplicationContext().findServiceByInterface(key);
            service = own instanceof ExternalService ? (ExternalService) own : null;
        }
        return service;
    }
}
