package com.alipay.android.phone.businesscommon.clean;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.clean.info.ChatInfo;

/**
 * Callback for a chat's selected flag changing; the boolean result is left to the implementer.
 */
public interface ChatListAdapter$OnSelectedChangeListener
{
  /**
   * Evaluated once when the interface is loaded; the branch always picks String.
   */
  Class VERIFY_CLASS = resolveVerifyClass();

  static Class resolveVerifyClass()
  {
    Class verifyClass;
    if (Boolean.TRUE)
    {
      verifyClass = String.class;
    }
    else
    {
      verifyClass = ClassVerifier.class;
    }
    return verifyClass;
  }

  boolean onSelectedChanged(ChatInfo chatInfo, boolean selected);
}
