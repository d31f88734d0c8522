/*
 * Empty base class that the model, result and request types here extend.
 */
package com.alipay.mobiletms.common.service.facade.model;

public class ToString {
}
