/*
 * Stands in for the device health SDK's data store (the SDK is not served): the connection to the device's health
 * service, with the fields and members the app's SamsungPedometer and the repo's SDK files (r, s, t) use. Connection
 * errors are posted to its handler and reported through t to the listener; a bound service answers through s.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

public class HealthDataStore {
    /** Package of the device's health app that serves the data (a setting). */
    public static String a = "com.samsung.android.app.health";
    /** Token of the next connection. */
    public static long d = 1L;
    static String j;
    static long k;

    public final Context b;
    public final Handler c;
    public long e;
    Object f;
    public final ServiceConnection g = new s(this);
    ConnectionListener h;
    IHealth i;

    public HealthDataStore(Context context, ConnectionListener listener) {
        b = context;
        h = listener;
        f = listener;
        c = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                new t(HealthDataStore.this, message.what, (byte) 0).execute();
            }
        };
    }

    /** Whether the package is signed at all (the vendor's certificate is not known here). */
    public static boolean a(Signature[] signatures) {
        return signatures != null && signatures.length > 0;
    }

    /** Asks the bound service whether the connection with this token is ready and reports it through r. */
    static void a(HealthDataStore store, long token) throws RemoteException {
        store.e = token;
        new r(store).onResult(new HealthResultHolder.BaseResult(store.i.e() ? 1 : 0));
    }

    /** Disconnects from the service. */
    public void a() {
        if (i != null) {
            i = null;
            b.unbindService(g);
        }
    }

    /** Version code of the health app, 0 when it is missing. */
    int b() {
        try {
            return b.getPackageManager().getPackageInfo(a, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Whether an app store can install or update the health app. */
    Boolean c() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a));
        return b.getPackageManager().resolveActivity(market, 0) != null;
    }

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult result);

        void onDisconnected();
    }
}
