package com.alibaba.wlc.service.app.bean;

/**
 * The kind of digest an app is identified by.
 */
public enum d {
    APK_HASH_MD5
}
