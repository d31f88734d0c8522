package com.taobao.android.sso.internal;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

class PidGetterService$PidGetter
  extends Binder
{
  final PidGetterService service;

  PidGetterService$PidGetter(PidGetterService service)
  {
    this.service = service;
  }
  
  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    if (code == PidGetterService.REPORT_PID)
    {
      int reqId = data.readInt();
      // Calling pid and uid are valid only inside this transaction, so they are read before
      // anything else.
      int pid = Binder.getCallingPid();
      int uid = Binder.getCallingUid();
      TokenInfo token = PidGetterService.sTokenArray.get(pid);
      if (token == null)
      {
        token = new TokenInfo();
        PidGetterService.sTokenArray.put(pid, token);
      }
      token.mPid = pid;
      token.mUid = uid;
      // A repeated request id from the same pid overwrites its expiry with a fresh one.
      token.mTokens.put(reqId, System.currentTimeMillis() + PidGetterService.PID_INVALIDATE_TIME);
      return true;
    }
    if (code == PidGetterService.FETCH_GETAUTHTOKEN_PIDSTATE)
    {
      // Written as a one-element array, so the client must read it back as a boolean array.
      reply.writeBooleanArray(new boolean[] { PidGetterService.sIsGetAuthTokenHasPid });
      return true;
    }
    if (code == PidGetterService.FETCH_ADDACCOUNT_PIDSTATE)
    {
      reply.writeBooleanArray(new boolean[] { PidGetterService.sIsAddAccountHasPid });
      return true;
    }
    return super.onTransact(code, data, reply, flags);
  }
}
