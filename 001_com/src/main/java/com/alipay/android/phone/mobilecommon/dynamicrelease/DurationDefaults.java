package com.alipay.android.phone.mobilecommon.dynamicrelease;

/**
 * The least time between two update checks ("dynamic_release_duration" in DynamicReleaseTools)
 * while the server has sent no other value.
 */
public final class DurationDefaults {
    public static final long DEFAULT_DURATION = 30 * 60 * 1000L;
}
