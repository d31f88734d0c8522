package com.alipay.mobile.common.transport.sys.telephone;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

/**
 * What the transport asks the telephony system; the client may put an adapter in that answers
 * otherwise (NetTelephonyManagerFactory).
 */
public class NetTelephonyManagerAdapter {

    @SuppressWarnings("MissingPermission")
    public CellLocation getCellLocation() {
        Context context = TransportEnvUtil.getContext();
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getCellLocation();
        } catch (SecurityException e) {
            return null;
        }
    }
}
