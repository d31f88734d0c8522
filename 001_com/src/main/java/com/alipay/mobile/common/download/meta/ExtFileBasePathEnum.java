package com.alipay.mobile.common.download.meta;

/**
 * The folders under the app's external "center.<package>" directory (see CommandUtil).
 */
public enum ExtFileBasePathEnum {
    EXT, CMD, DOWNLOAD_SOURCE_META, DYNAMIC_UP
}
