package com.alipay.mobile.pubsvc.db;

import java.util.List;

/**
 * Builds the bound parameters of "id in (?, ...) and userId = ?" queries.
 */
public class DbUtils {

    /** "?,?,?" for count placeholders. */
    public static String makePlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /** The ids in order, then the user id last. */
    public static String[] makeQueryParams(List<String> ids, String userId) {
        String[] params = new String[ids.size() + 1];
        ids.toArray(params);
        params[ids.size()] = userId;
        return params;
    }
}
