package com.brivono;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The form a payload is kept in: its UTF-8 bytes in Base64.
 */
final class PayloadCodec {

    private PayloadCodec() {
    }

    static String encode(String payload) {
        return Base64.encodeToString(payload.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
