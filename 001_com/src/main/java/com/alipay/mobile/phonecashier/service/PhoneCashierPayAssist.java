/*
 * Keeps a shared registry of pay callbacks and boolean flags, each keyed by string, reached
 * through a lazily created single instance. getFlags returns the live map, so changes made through
 * it show in isFlagsEmpty and removeFlag.
 */
package com.alipay.mobile.phonecashier.service;

import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierCallback;

import java.util.HashMap;
import java.util.Map;

public class PhoneCashierPayAssist
{
  private static PhoneCashierPayAssist instance;
  private Map<String, PhoneCashierCallback> callbacks = new HashMap<>();
  private Map<String, Boolean> flags = new HashMap<>();

  public static PhoneCashierPayAssist getInstance()
  {
    if (instance == null)
      instance = new PhoneCashierPayAssist();
    return instance;
  }

  public final PhoneCashierCallback getCallback(String key)
  {
    // A missing key and a key stored with a null callback both give null.
    if (this.callbacks.containsKey(key))
      return this.callbacks.get(key);
    return null;
  }

  public final Map<String, Boolean> getFlags()
  {
    return this.flags;
  }

  public final boolean isFlagsEmpty()
  {
    return this.flags.size() == 0;
  }

  public final void putCallback(String key, PhoneCashierCallback callback)
  {
    // A callback already stored under the same key is replaced.
    this.callbacks.put(key, callback);
  }

  public final PhoneCashierCallback removeCallback(String key)
  {
    if (this.callbacks.containsKey(key))
      return this.callbacks.remove(key);
    return null;
  }

  public final void removeFlag(String key)
  {
    if (this.flags.containsKey(key))
      this.flags.remove(key);
  }

  public final void setFlag(String key, boolean value)
  {
    this.flags.put(key, value);
  }
}
