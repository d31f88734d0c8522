package com.alipay.android.app.vr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.alipay.android.app.vr.base.VRBaseActivity;
import com.alipay.android.app.vr.base.world.VRWorldBase;
import com.alipay.android.app.vr.pay.VrPayWorld;

/**
 * Where a VR pay meets the VR screens: the extras the VR host screen starts with ("mode",
 * "background"), filled by the pay's caller before the screen is started, the pay's world the
 * screen shows, and the receiver the pay's result goes back to.
 */
public class VrPayInterfaceImpl {
    private static VrPayInterfaceImpl instance;
    private final Bundle extras = new Bundle();
    private VRWorldBase world;
    private ResultReceiver receiver;

    public static synchronized VrPayInterfaceImpl getInstance() {
        if (instance == null) {
            instance = new VrPayInterfaceImpl();
        }
        return instance;
    }

    public Bundle getExtras() {
        return extras;
    }

    /** Starts a VR pay of params' "orderStr": the VR host screen opens on the pay's world. */
    public synchronized void pay(Context context, Bundle params, ResultReceiver receiver) {
        this.receiver = receiver;
        this.world = new VrPayWorld(params);
        context.startActivity(new Intent(context, VRBaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The world the VR host screen is to show, handed over once. */
    public synchronized VRWorldBase takeWorld() {
        VRWorldBase pending = world;
        world = null;
        return pending;
    }

    /** The pay has ended: its result (resultStatus, memo, result) goes back to the pay's caller. */
    public void onPayResult(Bundle result) {
        ResultReceiver target;
        synchronized (this) {
            target = receiver;
            receiver = null;
        }
        if (target != null) {
            target.send(result.getInt("resultStatus"), result);
        }
    }
}
