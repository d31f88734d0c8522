/*
 * Provides a static lookup table from app id strings to display names, filled once when the class
 * is initialised with 19 fixed pairs.
 */
package com.alipay.mobile.appstoreapp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * App display names, keyed by app id.
 */
public class AutoUpdateUtil {
    /**
     * The field is public, static and non-final, so the table can be read or replaced from
     * anywhere. A get on an id not in the list returns null.
     */
    public static Map<String, String> appNames = new HashMap();

    static {
        // Ids are kept as strings and compared by exact text, so eight-digit and sixteen-digit ids
        // sit side by side.
        appNames.put("20000146", "我的快递（淘宝）");
        appNames.put("20000153", "游戏充值");
        appNames.put("20000690", "账号估值");
        appNames.put("20000735", "蚂蚁微服");
        appNames.put("20000697", "去啊周边游");
        appNames.put("10000009", "爱心捐赠");
        appNames.put("20000750", "在线理赔");
        appNames.put("10000011", "彩票");
        appNames.put("20000107", "境外游");
        appNames.put("20000152", "海外交通卡");
        appNames.put("10000114", "装机必备");
        appNames.put("20000078", "国际汇款");
        appNames.put("11000002", "壹基金月捐");
        appNames.put("20000130", "快的打车");
        appNames.put("2014021200003129", "教育缴费");
        appNames.put("20000218", "存金宝");
        appNames.put("20000109", "海外直购");
        appNames.put("20000197", "九游游戏");
        appNames.put("20000162", "羊城通充值");
    }
}
