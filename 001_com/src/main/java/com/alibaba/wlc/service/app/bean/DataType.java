package com.alibaba.wlc.service.app.bean;

/**
 * The kind of digest an app is identified by.
 */
public enum DataType {
    APK_HASH_MD5
}
