package com.alipay.mobile.healthcommon.sdk;

/**
 * Holds a setting key and whether it is enabled.
 */
final class PedometerSettings
{
  String key;
  boolean enabled;
  
  public PedometerSettings() {}
}
