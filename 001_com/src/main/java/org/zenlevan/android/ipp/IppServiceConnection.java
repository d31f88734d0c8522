package org.zenlevan.android.ipp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import org.json.JSONObject;
import org.zenlevan.android.ipp.binder.aidl.IppInterface;

/**
 * The connection to a partner app's IPP service: once bound, tells it who woke it (from, this app's
 * package); when the partner dies, binds it again off the calling thread.
 */
final class IppServiceConnection implements ServiceConnection {
    final IppFacade facade;

    IppServiceConnection(IppFacade facade) {
        this.facade = facade;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        facade.justConnection = true;
        try {
            IppInterface ipp = IppInterface.Stub.asInterface(service);
            JSONObject message = new JSONObject();
            message.put("from", IppFacade.from);
            message.put("packageName", facade.context.getPackageName());
            ipp.sendMessage(message.toString());
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("rome_ipp_IppFacde", e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        facade.justHasBeenKilled = "true";
        new Thread(new RescueTask(facade, name.getPackageName()), "ippRescue").start();
    }
}
