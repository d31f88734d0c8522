/*
 * Declares one integer ID constant per view name; all share the 0x3209 prefix and differ only in
 * the low byte.
 */
package com.alipay.mobile.openplatform;

/**
 * Constants are sorted by name, so IDs appear out of order: the 33 fields take each value from
 * 0x32090000 (web_container) to 0x32090020 (bottom_line) exactly once.
 */
public final class R$id {
    public static final int action_bar=0x32090016;
    public static final int app_button=0x32090015;
    public static final int app_desc=0x3209000c;
    public static final int app_icon=0x32090006;
    public static final int app_line=0x32090012;
    public static final int app_name=0x32090007;
    public static final int app_size=0x3209000b;
    public static final int app_size_label=0x3209000a;
    public static final int app_slogan=0x32090014;
    public static final int app_text=0x32090018;
    public static final int app_version=0x32090009;
    public static final int app_version_label=0x32090008;
    public static final int appdetail_button=0x3209000d;
    public static final int appdetail_title=0x32090005;
    public static final int authorization_button=0x32090003;
    public static final int authorization_title=0x32090002;
    public static final int bottom_line=0x32090020;
    public static final int bug_me=0x3209001e;
    public static final int check_button=0x32090001;
    public static final int empty_view=0x32090010;
    public static final int fast_login_app_list=0x3209000f;
    public static final int fast_login_apps_title=0x3209000e;
    public static final int get_app=0x32090019;
    public static final int get_stage=0x3209001b;
    public static final int nebula_dev=0x3209001f;
    public static final int no_more_items=0x32090011;
    /**
     * This view ID (0x32090013) is distinct from the drawable of the same name (0x3202000f); the
     * two constants live in different classes and are not interchangeable.
     */
    public static final int recommend_icon=0x32090013;
    public static final int rpc_stage=0x3209001d;
    public static final int show_text=0x32090017;
    public static final int stage_refreshtime=0x3209001c;
    public static final int stage_text=0x3209001a;
    public static final int to_auth_protocal=0x32090004;
    public static final int web_container=0x32090000;
}
