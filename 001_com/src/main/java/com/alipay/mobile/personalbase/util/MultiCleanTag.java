package com.alipay.mobile.personalbase.util;

/**
 * Prefixes of the business ids under which chat media is cached: one chat with a person, one group chat; the
 * rest of the id is the chat's id.
 */
public class MultiCleanTag {

    public static final String ID_PERSONAL_PREFIX = "personal_";
    public static final String ID_GROUP_PREFIX = "group_";

    private MultiCleanTag() {
    }
}
