package com.alipay.mobile.common.logging.api;

/**
 * Names of the log categories; each category is a file kind under files/mdap/ and an upload bizCode.
 */
public class LogCategory {
    public static final String CATEGORY_APPLOG = "applog";
    public static final String CATEGORY_TRAFFICLOG = "trafficLog";
    public static final String CATEGORY_BEHAVIOR = "behavior";
    public static final String CATEGORY_PERFORMANCE = "performance";
    public static final String CATEGORY_EXCEPTION = "exception";
    public static final String CATEGORY_CRASH = "crash";
    public static final String CATEGORY_FOOTPRINT = "footprint";
    public static final String CATEGORY_EVENT = "event";
    public static final String CATEGORY_APM = "apm";
    public static final String CATEGORY_KEYBIZTRACE = "keybiztrace";
    public static final String CATEGORY_MTBIZREPORT = "mtBizReport";
    public static final String CATEGORY_BATTERY = "battery";
    public static final String CATEGORY_DATAFLOW = "dataflow";
}
