package com.alipay.mobile.common.transport.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP headers by name; names are matched without regard to case.
 */
public class HttpUrlHeader {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public String getHead(String name) {
        return name == null ? null : headers.get(name.toLowerCase());
    }

    public void setHead(String name, String value) {
        headers.put(name.toLowerCase(), value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
