/*
 * Holds a pay callback with its string key, plus an order and a done flag that start as null and
 * false; nothing here changes order or done after construction.
 */
package com.alipay.mobile.phonecashier.service;

import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierOrder;

public class PhoneCashierPayBean
{
  private PhoneCashierCallback callback;
  private boolean done = false;
  private String key;
  private PhoneCashierOrder order = null;

  public PhoneCashierPayBean(PhoneCashierCallback callback, String key)
  {
    this.callback = callback;
    this.key = key;
    this.done = false;
  }

  /**
   * Only the callback is dropped; key, order and done stay as they were, and getCallback then
   * returns null.
   */
  public final void clearCallback()
  {
    this.callback = null;
  }

  public final PhoneCashierCallback getCallback()
  {
    return this.callback;
  }

  public final String getKey()
  {
    return this.key;
  }

  public final PhoneCashierOrder getOrder()
  {
    return this.order;
  }

  public final boolean isDone()
  {
    return this.done;
  }
}
