/*
 * The binder contract between the service and its clients: one call that returns a list of Bundles
 * for a timestamp.
 */
package com.alipay.android.phone.mobilesdk.apm.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IAPMInnerService extends IInterface {
    List<Bundle> obtainExtraUsages(long tillTimeStamp) throws RemoteException;
}
