// Stands in for the exception of the fastjson library.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {

    public JSONException() {
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
