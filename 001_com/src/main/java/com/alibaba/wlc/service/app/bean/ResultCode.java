package com.alibaba.wlc.service.app.bean;

/**
 * The cloud's verdict on an app.
 */
public enum ResultCode {
    SAFE, UNSAFE, UNKNOWN
}
