package com.alibaba.wlc.sms;

/**
 * What a length rule measures.
 */
enum LengthType {
    CLEANBODY_LEN, BODY_LEN, URL_LEN, FEATURE_SIZE
}
