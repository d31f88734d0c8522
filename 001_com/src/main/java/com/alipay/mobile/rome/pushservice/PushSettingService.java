/*
 * Abstract external service that reads and sets a push state held as a plain string; each subclass
 * decides how that state is stored and what its values mean.
 */
package com.alipay.mobile.rome.pushservice;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.service.ext.ExternalService;

public abstract class PushSettingService extends ExternalService
{
  public PushSettingService()
  {
    if (Boolean.FALSE) {
      ClassVerifier.class.toString();
    }
  }

  public abstract String getPushState();

  public abstract void setPushState(String paramString);
}
