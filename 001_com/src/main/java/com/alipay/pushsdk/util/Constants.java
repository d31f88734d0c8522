package com.alipay.pushsdk.util;

import android.content.Context;

import com.alipay.mobile.common.transport.utils.ServerSettings;

/**
 * Constants of the push client: the last fallback push server and the names of trigger codes.
 */
public final class Constants {

    /**
     * Host of the last fallback push server (port 443). The server list and the current server are
     * settings in "push_pref" (CONNECT_SERVER_LIST, CONNECT_SERVER_INFO); this points at this machine.
     */
    public static final String DEFAULT_SERVER_HOST = "127.0.0.1";

    private Constants() {
    }

    /** Where ConfigPollTask polls the push config: the setting "push.config.url". */
    public static String getConfigUrl(Context context) {
        return ServerSettings.get(context, "push.config.url");
    }

    /**
     * Readable name of a trigger code for logs: "0"-"2" user triggers ("1" set user, "3" delete
     * user), "10" restart, "11"-"13" and "15" system events, "14" network change.
     */
    public static String triggerToString(String trigger) {
        if (trigger == null) {
            return "null";
        }
        if ("1".equals(trigger)) {
            return trigger + "(user set)";
        }
        if ("3".equals(trigger)) {
            return trigger + "(user delete)";
        }
        if ("0".equals(trigger) || "2".equals(trigger)) {
            return trigger + "(user)";
        }
        if ("10".equals(trigger)) {
            return trigger + "(restart)";
        }
        if ("14".equals(trigger)) {
            return trigger + "(net change)";
        }
        if ("11".equals(trigger) || "12".equals(trigger) || "13".equals(trigger) || "15".equals(trigger)) {
            return trigger + "(system)";
        }
        return trigger;
    }
}
