/*
 * Maps a name to a registered RouterInterface instance, keyed by the description's class name; a
 * lookup returns the instance only when it fits the requested type.
 */
package com.alipay.mobile.framework.interfaces;

import java.util.HashMap;
import java.util.Map;

public class InterfaceManager {

    private Map<String, RouterInterface> interfaces = new HashMap<String, RouterInterface>();

    public <T> T findInterfaceByName(String serviceName, Class<T> targetClass) {
        if (serviceName == null || targetClass == null) {
            return null;
        }

        T result = null;
        // Returns null both when nothing is registered under the name and when the registered
        // instance is not assignable to targetClass.
        if (interfaces.get(serviceName) != null) {
            if (targetClass.isAssignableFrom(interfaces.get(serviceName).getClass())) {
                result = (T) interfaces.get(serviceName);
            }
        } else {
            return null;
        }
        return result;
    }

    public boolean registerInterface(InterfaceDescription service, RouterInterface instance) {
        // The first registration for a class name wins, and later ones are refused with false.
        if (interfaces.containsKey(service.getClassName())) {
            return false;
        }

        interfaces.put(service.getClassName(), instance);
        return true;
    }
}
