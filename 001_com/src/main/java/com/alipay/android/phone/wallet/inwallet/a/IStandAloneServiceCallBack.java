/*
 * Declares the callback a client registers through addCallback; results come back through onResult
 * with a Bundle that may be null.
 */
package com.alipay.android.phone.wallet.inwallet.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.alipay.android.hackbyte.ClassVerifier;

public interface IStandAloneServiceCallBack extends IInterface {
    Class TYPE = initType();

    // always String.class; the ClassVerifier branch is never taken
    static Class initType() {
        return Boolean.TRUE.booleanValue() ? String.class : ClassVerifier.class;
    }

    void onResult(Bundle result) throws RemoteException;
}
