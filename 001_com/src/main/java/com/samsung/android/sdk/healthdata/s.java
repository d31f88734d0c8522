/*
 * Reacts to binding with the service. On connect it stores the IHealth object made from the binder
 * and sends a handshake Bundle. It then copies values from the answer into HealthDataStore statics
 * and branches on the int under "result". On disconnect it clears that object and reports the loss
 * through h.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

final class s
    implements ServiceConnection
{

    private HealthDataStore a;

    s(HealthDataStore healthdatastore)
    {
        a = healthdatastore;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        a.i = IHealth.Stub.a(ibinder);
        Bundle request = new Bundle();
        request.putString("packageName", a.b.getPackageName());
        // userPasswordInputMode is 0 when a.b is an Activity and 1 otherwise.
        request.putInt("clientVersion", 1003001);
        if(a.b instanceof Activity)
            request.putInt("userPasswordInputMode", 0);
        else
            request.putInt("userPasswordInputMode", 1);
        Bundle response;
        try
        {
            // The value of a.b() picks the call. At 4600000 or more, the whole request Bundle goes
            // through c; below that, only the package name and 1003001 go through a.
            if(a.b() >= 4600000)
                response = a.i.c(request);
            else
                response = a.i.a(a.b.getPackageName(), 1003001);
        }
        catch(RemoteException remoteexception)
        {
            if(a.h != null)
            {
                a.h.onConnectionFailed(new HealthConnectionErrorResult(0, false));
                a.f = null;
            }
            // After this failure response stays null, so result becomes 0 and the default branch
            // below still runs.
            response = null;
        }
        int result;
        if(response != null)
        {
            // A missing "result" key reads as 0; missing "socketKey" and "myUserId" give null and
            // 0.
            result = response.getInt("result", 0);
            HealthDataStore.j = response.getString("socketKey");
            HealthDataStore.k = response.getLong("myUserId", 0L);
        } else
        {
            result = 0;
        }
        switch(result)
        {
        // Posts the whole response as message -3 two milliseconds later, then also runs the -2
        // step.
        case -3:
        {
            Message message = new Message();
            message.what = result;
            message.setData(response);
            a.c.sendMessageDelayed(message, 2L);
        }
            // falls through to -2
        case -2:
            try
            {
                HealthDataStore.a(a, a.e);
            }
            catch(RemoteException remoteexception)
            {
                if(a.h != null)
                {
                    a.h.onConnectionFailed(new HealthConnectionErrorResult(0, false));
                    a.f = null;
                }
            }
            return;

        case -1:
            if(a.h != null)
            {
                a.h.onConnected();
                a.f = null;
            }
            return;

        // Any other result, 0 included, calls a.a() and then posts an empty message whose what is
        // the result, two milliseconds later.
        default:
            a.a();
            a.c.sendEmptyMessageDelayed(result, 2L);
            break;
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        a.i = null;
        if(a.h != null)
        {
            a.h.onDisconnected();
            a.f = null;
        }
    }
}
