package com.alipay.mobile.framework.interfaces;

import com.alipay.mobile.framework.MicroDescription;

/**
 * Names a RouterInterface of a part: its class name is the name others look it up by.
 */
public class InterfaceDescription extends MicroDescription<InterfaceDescription> {
}
