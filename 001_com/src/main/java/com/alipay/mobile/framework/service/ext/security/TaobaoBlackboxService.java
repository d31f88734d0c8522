package com.alipay.mobile.framework.service.ext.security;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Encrypts and decrypts data with the security box's keys.
 */
public abstract class TaobaoBlackboxService extends ExternalService {
}
