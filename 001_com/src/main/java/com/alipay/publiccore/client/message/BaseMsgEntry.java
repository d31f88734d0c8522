package com.alipay.publiccore.client.message;

import com.alipay.publiccore.common.service.facade.model.ToString;

/**
 * Base of the message templates a public account sends.
 */
public class BaseMsgEntry extends ToString {
    private static final long serialVersionUID = 1L;
}
