/*
 * Holds string constants used as names elsewhere: shared-preference file names, two database
 * names, several key strings and one single key. Every field is a public static final String with
 * a literal value, and the class has no state and no methods of its own.
 */
package com.alipay.mobile.quinox.utils;

public class Constants {

    //文件=>sharedpreference 名
    public static final String VIRTUAL_IMEI_AND_IMSI = "virtualImeiAndImsi.xml";
    public static final String ANDFIX = "_andfix_.xml";
    public static final String DYNAMIC_RELEASE = "DynamicRelease.xml";
    public static final String PROCESS_UTIL = "ProcUtil.sp.xml";
    public static final String SECUITY_SHARED_DATASTORE = "secuitySharedDataStore.xml";
    public static final String CRASH_COUNT_INFO = "CrashCountInfo.xml";
    public static final String ALIPAY_TID_STORAGE = "alipay_tid_storage.xml";
    public static final String HOTPATCH_FILEPATH_MD5_STORAGE = "hotpatch_filepath_md5_storage.xml";
    /**
     * Unlike most entries above, FRAMEWORK_PREFERENCES, FRAMEWORK_SAFEGUARD_PREFERENCES and
     * PERFORMANCE_PREFERENCES carry no .xml suffix. PERFORMANCE_PREFERENCES_XML holds the same
     * base name with the suffix, so the two spellings stay distinct strings.
     */
    public static final String FRAMEWORK_PREFERENCES = "framework_preferences";
    public static final String FRAMEWORK_SAFEGUARD_PREFERENCES = "framework_safeguard_preferences";
    public static final String PERFORMANCE_PREFERENCES = "perf_preferences";
    public static final String PERFORMANCE_PREFERENCES_XML = "perf_preferences.xml";
    public static final String LOGGING_CRASH_ANALYSIS_XML = "logging_crash_analysis.xml";

    public static final String LINEAR_ALLOC = "galnovex.xml";

    //db名
    public static final String DB_DISCUSSIONCHATDB = "discussionchatdb";
    public static final String DB_DISCUSSIONCONTACTDB = "discussioncontactdb";

    //key
    public static final String LAUNCHER_SERVICE = "LauncherServiceError";
    public static final String LAUNCHER_APPLICATION_INIT = "LauncherApplication.Init";
    public static final String LOCAL_BROADCAST_MANAGER_SUB_THREAD = "LocalBroadcastManager.SubThread";

    /**
     * These package-style values end in .xml, so they take the file-name form of the first group
     * even though they are listed under the key heading.
     */
    public static final String COM_ALIPAY_ANDROID_PHONE_SOCIAL = "com.alipay.android.phone.social.xml";
    public static final String COM_ALIPAY_ANDROID_PHONE_SOCIALCHAT = "com.alipay.android.phone.socialchat.xml";
    public static final String COM_ALIPAY_ANDROID_PHONE_SOCIALCONTACT = "com.alipay.android.phone.socialcontact.xml";
    public static final String COM_ALIPAY_ANDROID_PHONE_SOCIALCARDSDK = "com.alipay.android.phone.socialcardsdk.xml";
    public static final String COM_ALIPAY_ANDROID_PHONE_SOCIALTIMELINE = "com.alipay.android.phone.socialtimeline.xml";
    public static final String COM_ALIPAY_ANDROID_PHONE_SOCIAL_SEARCH = "com.alipay.android.phone.social.search.xml";
    public static final String COM_ALIPAY_MOBILE_EMOTION = "com.alipay.mobile.emotion.xml";


    //Single Key
    public static final String MULTI_DEX_INIT = "doInstallMultiDex";
}
