/*
 * Opens the phone registration screen as a micro-application. onCreate keeps the start bundle, and
 * each start or restart launches RegPurePhoneActivity through the framework context with the
 * bundle copied into the intent extras. A restart uses its new bundle without storing it, so a
 * later onStart still passes the bundle from onCreate.
 */
package com.alipay.mobile.security.authcenter.app;

import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.register.ui.RegPurePhoneActivity;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ActivityApplication;

public class RegisterApp extends ActivityApplication
{
  private Bundle params;

  private void startRegisterActivity(Bundle bundle)
  {
    Intent intent = new Intent(AlipayApplication.getInstance().getApplicationContext(), RegPurePhoneActivity.class);
    // A null bundle starts the activity with no extras.
    if (bundle != null)
      intent.putExtras(bundle);
    AlipayApplication.getInstance().getMicroApplicationContext().startActivity(this, intent);
  }

  @Override
  public String getEntryClassName()
  {
    return null;
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    this.params = bundle;
  }

  @Override
  protected void onDestroy(Bundle bundle)
  {
  }

  @Override
  protected void onRestart(Bundle bundle)
  {
    startRegisterActivity(bundle);
  }

  @Override
  protected void onStart()
  {
    startRegisterActivity(this.params);
  }

  @Override
  protected void onStop()
  {
  }
}
