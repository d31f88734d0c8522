package com.alipay.mobile.publicsvc.common;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alipay.mobile.publicsvc.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.0.0";
  // Fields from build type: release
  public static final String BUNDLE_NAME = "android-phone-wallet-publicplatformcommon";
  public static final String BUNDLE_VERSION = "1.3.4.170411173351";

  public BuildConfig() {
    if (Boolean.FALSE) {
      ClassVerifier.class.toString();
    }
  }
}
