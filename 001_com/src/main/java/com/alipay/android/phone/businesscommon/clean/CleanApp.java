/*
 * Micro-application entry point whose only work is to open the CleanUI activity when it starts;
 * the other lifecycle callbacks do nothing.
 */
package com.alipay.android.phone.businesscommon.clean;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ActivityApplication;

public class CleanApp extends ActivityApplication
{
  public CleanApp()
  {
    if (Boolean.FALSE)
    {
      ClassVerifier.class.toString();
    }
  }

  @Override
  public String getEntryClassName()
  {
    return null;
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
  }

  @Override
  protected void onDestroy(Bundle bundle)
  {
  }

  @Override
  protected void onRestart(Bundle bundle)
  {
  }

  @Override
  protected void onStart()
  {
    // The intent targets CleanUI through the global application context and is started through the
    // micro application context on behalf of this app.
    Intent intent = new Intent(AlipayApplication.getInstance().getApplicationContext(), CleanUI.class);
    getMicroApplicationContext().startActivity(this, intent);
  }

  @Override
  protected void onStop()
  {
  }
}
