package com.alipay.mobile.security.securitycommon;

/**
 * Upgrade codes shared by login and the about/upgrade service: the login result's "existNewVersion" values and
 * the upgrade result statuses they become (201 no new version, 202 optional, 203 forced, 204 notice).
 */
public class ErrMsgConstants {

    /** existNewVersion of a login result: no new version. */
    public static final String LOGIN_UPDATE_NONEED = "0";
    /** existNewVersion of a login result: an optional upgrade. */
    public static final String LOGIN_UPDATE_OPTIONAL = "1";
    /** existNewVersion of a login result: a forced upgrade. */
    public static final String LOGIN_UPDATE_MUST = "2";
    /** existNewVersion of a login result: an upgrade notice. */
    public static final String LOGIN_UPDATE_NOTICE = "3";

    public static final int ABOUT_UPDATE_NONEED = 201;
    public static final int ABOUT_UPDATE_OPTIONAL = 202;
    public static final int ABOUT_UPDATE_MUST = 203;
    public static final int ABOUT_UPDATE_NOTICE = 204;

    private ErrMsgConstants() {
    }
}
