/*
 * Declares the binder contract of the stand-alone service: a synchronous query that takes an
 * optional Bundle and returns a String, plus adding and removing result callbacks.
 */
package com.alipay.android.phone.wallet.inwallet.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.alipay.android.hackbyte.ClassVerifier;

public interface IStandAloneInterface extends IInterface {
    Class TYPE = initType();

    // always String.class; the ClassVerifier branch is never taken
    static Class initType() {
        return Boolean.TRUE.booleanValue() ? String.class : ClassVerifier.class;
    }

    void addCallback(IStandAloneServiceCallBack callback) throws RemoteException;

    String query(Bundle args) throws RemoteException;

    void removeCallback(IStandAloneServiceCallBack callback) throws RemoteException;
}
