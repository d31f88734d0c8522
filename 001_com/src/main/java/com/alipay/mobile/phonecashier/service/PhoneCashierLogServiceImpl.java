/*
 * Implements the phone cashier log service by turning submitted records into LogField objects of
 * the error, count or pref kind and handing the type and field array to StatisticManager.a. The
 * varargs submit path goes through adapter, while each deprecated single-record method builds a
 * one-element array directly. The lifecycle callbacks only write a debug log line.
 */
package com.alipay.mobile.phonecashier.service;

import android.os.Bundle;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.statistic.logfield.LogField;
import com.alipay.android.app.statistic.logfield.LogFieldCount;
import com.alipay.android.app.statistic.logfield.LogFieldError;
import com.alipay.android.app.statistic.logfield.LogFieldPref;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierLogService;

public class PhoneCashierLogServiceImpl extends PhoneCashierLogService
{
  private String TAG = "PhoneCashierLogServiceImpl";

  // Converts log infos to statistic fields; null infos and unknown types leave null entries.
  private LogField[] adapter(LogInfo... infos)
  {
    // A null or empty varargs gives null, not an empty array, so submit then passes null on to
    // StatisticManager.a.
    if ((infos == null) || (infos.length <= 0))
      return null;
    // The result keeps the length and order of infos, e.g. three infos with the second null give
    // [field, null, field].
    LogField[] fields = new LogField[infos.length];
    for (int i = 0; i < infos.length; i++)
    {
      LogInfo info = infos[i];
      if (info != null)
        switch (info.mLogType)
        {
        case EX:
          fields[i] = new LogFieldError(info.mType, info.mCode, info.mMsg);
          break;
        case COUNT:
          fields[i] = new LogFieldCount(info.mType, info.mCode, info.mMsg);
          break;
        case PREF:
          fields[i] = new LogFieldPref(info.mType, info.mCode, info.mMsg);
          break;
        default:
          break;
        }
    }
    return fields;
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    LogCatLog.d(this.TAG, "onCreate");
  }

  @Override
  protected void onDestroy(Bundle bundle)
  {
    LogCatLog.d(this.TAG, "onDestroy");
  }

  @Override
  public void submit(String type, LogInfo... infos)
  {
    // Each field takes its own type from its LogInfo's mType, which may differ from the type
    // passed here.
    StatisticManager.a(type, adapter(infos));
  }

  @Override
  @Deprecated
  public void submitCount(String type, String code, String msg)
  {
    // With no LogInfo to supply a type, the field reuses the call's type argument.
    StatisticManager.a(type, new LogField[] { new LogFieldCount(type, code, msg) });
  }

  @Override
  @Deprecated
  public void submitError(String type, String code, String msg)
  {
    StatisticManager.a(type, new LogField[] { new LogFieldError(type, code, msg) });
  }

  @Override
  @Deprecated
  public void submitError(String type, String code, Throwable throwable)
  {
    StatisticManager.a(type, new LogField[] { new LogFieldError(type, code, throwable, "") });
  }

  @Override
  @Deprecated
  public void submitPref(String type, String code, String msg)
  {
    StatisticManager.a(type, new LogField[] { new LogFieldPref(type, code, msg) });
  }
}
