/*
 * Stands in for the link to a paired payment watch. This machine has none: an operation does nothing, and the
 * session the pay server hands out for the watch is kept in memory.
 */
package com.alipay.android.app.hardwarepay.watch;

import org.json.JSONObject;

public class WatchOperator {
    private volatile String session;

    public static void operate(JSONObject op) {
    }

    public String loadSession() {
        return session;
    }

    public void saveSession(String session) {
        this.session = session;
    }
}
