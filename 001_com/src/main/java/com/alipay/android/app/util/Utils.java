package com.alipay.android.app.util;

import com.alipay.android.app.base.pay.PayEntrance;
import com.alipay.android.app.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small text helpers of the cash desk.
 */
public class Utils {
    private static final Pattern TRADE_NO = Pattern.compile("(?:out_)?trade_no=\"?([^\"&]+)\"?");

    /** The trade number an order string carries (out_trade_no or trade_no), or null. */
    public static String extractTradeKey(String orderInfo) {
        if (orderInfo == null)
            return null;
        Matcher m = TRADE_NO.matcher(orderInfo);
        return m.find() ? m.group(1) : null;
    }

    /** The biz id of an order's trade: its trade key's hash, or the pay id given to that hash. */
    public static int getBizId(String orderInfo) {
        String key = extractTradeKey(orderInfo);
        int bizId = key != null ? key.hashCode() : 0;
        int payId = PayEntrance.getPayId(bizId);
        return payId > 0 ? payId : bizId;
    }

    /** The parameters of a query ("name?a=1&b=2" or "a=1&b=2"), values URL-decoded. */
    public static Map<String, String> e(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null)
            return params;
        int q = query.indexOf('?');
        if (q >= 0)
            query = query.substring(q + 1);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0)
                continue;
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // kept as it came
            }
            params.put(pair.substring(0, eq), value);
        }
        return params;
    }

    /** A JSON object from text; empty when the text is null or no object. */
    public static JSONObject d(String text) {
        return new JSONObject(text == null ? "{}" : text);
    }
}
