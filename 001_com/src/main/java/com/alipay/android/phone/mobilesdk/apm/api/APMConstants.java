/*
 * Holds the shared constants that name monitoring report types, their sub-types and the field keys
 * written into report maps and bundles. The memory classes in this package use the memory type,
 * the leak, large-memory and canary sub-types, the leak keys and the memory-* keys to build their
 * events and health bundles. The other groups are not read by the memory classes shown here.
 */
package com.alipay.android.phone.mobilesdk.apm.api;

public class APMConstants {
    /**
     * Top-level report types. Every APMUtil.writeLimitedLog call in MemoryMonitor passes
     * APM_TYPE_MEMORY as its first argument.
     */
    public static final String APM_TYPE_PERFORMANCE = "performance";
    public static final String APM_TYPE_TRAFFIC = "traffic";
    public static final String APM_TYPE_POWER = "power";
    public static final String APM_TYPE_MEMORY = "memory";

    /**
     * Sub-types pair with a top-level type. In MemoryMonitor, leak goes with runDetecting's
     * retained-instance reports, largeMemory goes with three high dalvik heap samples in a row,
     * and canary goes with maps passed to notifyLeak.
     */
    public static final String APM_SUB_TYPE_STRICT_MODE = "strict_mode";
    public static final String APM_SUB_TYPE_SMOOTHNESS = "smoothness";
    public static final String APM_SUB_TYPE_LAG = "lag";
    public static final String APM_SUB_TYPE_ANR = "anr";
    public static final String APM_SUB_TYPE_CPU_USAGE = "cpu_usage";
    public static final String APM_SUB_TYPE_CPU_TIME = "cpu_time";
    public static final String APM_SUB_TYPE_LEAK = "leak";
    public static final String APM_SUB_TYPE_MEMORY_WARNING = "memoryWarning";
    public static final String APM_SUB_TYPE_LARGE_MEMORY = "largeMemory";
    public static final String APM_SUB_TYPE_CANARY = "canary";

    /**
     * Fields of a leak event: runDetecting puts the class name under memVC, the counted instances
     * under count, and DetectedEntity.toString() under reason.
     */
    public static final String APM_KEY_LEAK_NAME = "memVC";
    public static final String APM_KEY_LEAK_REASON = "reason";
    public static final String APM_KEY_LEAK_COUNT = "count";

    public static final String APM_KEY_IS_TINY_APP = "isTinyApp";
    public static final String APM_KEY_LAGAPPID = "lagAppId";
    public static final String APM_KEY_LAGACTIVITY = "lagActivity";
    public static final String APM_KEY_FLUENCY_USAGE = "fluencyUsage";
    public static final String APM_KEY_APP_FLUENCY = "appFluency";
    public static final String APM_KEY_STACKFRAME = "stackFrame";

    /**
     * Keys used in the memory health bundle. The five PSS and heap keys also name the metricSeries
     * lists, and each ends up as one average formatted to two decimals. The detail key carries the
     * per-sample pss and dalvik lists, the trim level key carries the joined onTrimMemory entries,
     * and the activity stack key belongs to the large-memory event.
     */
    public static final String APM_KEY_MEM_TOTALPSS = "memoryTotalPss";
    public static final String APM_KEY_MEM_DALVIKHEAPALLOC = "memoryDalvikHeapAlloc";
    public static final String APM_KEY_MEM_DALVIKPSS = "memoryDalvikPss";
    public static final String APM_KEY_MEM_NATIVEPSS = "memoryNativePss";
    public static final String APM_KEY_MEM_OTHERPSS = "memoryOtherPss";
    public static final String APM_KEY_MEM_HEALTH_SCORE = "memoryHealth";
    public static final String APM_KEY_MEM_HEALTH_DESC = "memoryHealthDesc";
    public static final String APM_KEY_MEM_TRIM_LEVEL = "memoryTrimLevel";
    public static final String APM_KEY_MEM_DETAIL = "memoryDetail";
    public static final String APM_KEY_MEM_ACTIVITY_STACK = "memoryActivityStack";

    /**
     * Storage usage keys, whose values are short field names used as they stand.
     */
    public static final String APM_KEY_STORAGE_USAGE = "storageUsage";
    public static final String APM_KEY_STORAGE_USAGE_TOTAL = "SUTotal";
    public static final String APM_KEY_STORAGE_USAGE_DATA = "SUData";
    public static final String APM_KEY_STORAGE_USAGE_CACHE = "SUCache";
    public static final String APM_KEY_STORAGE_USAGE_AVAILABLE = "SUAvailable";
    public static final String APM_KEY_STORAGE_USAGE_INSTALL_LOCATION = "SUInsLoc";
    public static final String APM_KEY_STORAGE_USAGE_EXT_AVAILABLE = "SUExtAvailable";
    public static final String APM_KEY_STORAGE_USAGE_EXT_TOTAL = "SUExtTotal";
    public static final String APM_KEY_STORAGE_USAGE_EXT_REMOVABLE = "SUExtRemovable";
    public static final String APM_KEY_STORAGE_USAGE_EXT_EMULATED = "SUExtEmulated";
    public static final String APM_KEY_STORAGE_USAGE_EXT_CACHE = "SUExtCache";
    public static final String APM_KEY_STORAGE_USAGE_EXT_DATA = "SUExtData";
    public static final String APM_KEY_STORAGE_USAGE_EXT_ALIPAY = "SUExtAlipay";

    /**
     * The action value begins with a dot. The four ints are level values that go with that event,
     * and 9 stands apart from the run 1 to 3.
     */
    public static final String BACKGROUND_DELAY_EVENT_ACTION = ".monitor.action.BACKGROUND_DELAY_EVENT";
    public static final int BACKGROUND_DELAY_EVENT_LEVEL_1 = 1;
    public static final int BACKGROUND_DELAY_EVENT_LEVEL_2 = 2;
    public static final int BACKGROUND_DELAY_EVENT_LEVEL_3 = 3;
    public static final int BACKGROUND_DELAY_EVENT_LEVEL_9 = 9;
}
