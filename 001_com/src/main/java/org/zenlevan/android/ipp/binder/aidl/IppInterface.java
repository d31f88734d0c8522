package org.zenlevan.android.ipp.binder.aidl;

import android.os.IInterface;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * IPC service接口描述
 */
public interface IppInterface extends IInterface {
    /**
     * The field and the Boolean checks below always pick the first branch, so ClassVerifier is
     * referenced but never used at run time.
     */
    public static final Class<?> stringClass = Boolean.TRUE ? String.class : ClassVerifier.class;
    /**
     * 发送消息到IPC Server
     */
    void sendMessage(String message) throws android.os.RemoteException;
}
