package com.alipay.mobile.framework.interfaces;

/**
 * An interface a part offers to the others by name through InterfaceManager.
 */
public interface RouterInterface {
}
