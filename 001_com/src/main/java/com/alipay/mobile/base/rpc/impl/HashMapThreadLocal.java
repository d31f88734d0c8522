/*
 * Gives each thread its own empty HashMap of string-keyed attachments, starting at capacity two.
 */
package com.alipay.mobile.base.rpc.impl;

import java.util.HashMap;
import java.util.Map;

final class HashMapThreadLocal extends ThreadLocal<Map<String, Object>>
{
    @Override
    protected final Map<String, Object> initialValue() {
        return new HashMap(2);
    }
}
