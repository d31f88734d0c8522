/*
 * Runs b.c() on a background thread. Back on the main thread, if h is set, it reports a connection
 * failure carrying the stored error code and that Boolean.
 */
package com.samsung.android.sdk.healthdata;

import android.os.AsyncTask;

final class t extends AsyncTask<Void, Void, Boolean>
{

    private final int a;
    private HealthDataStore b;

    private t(HealthDataStore healthdatastore, int errorCode)
    {
        b = healthdatastore;
        a = errorCode;
    }

    /**
     * The byte parameter is ignored; it only distinguishes this constructor from the private one
     * it calls.
     */
    t(HealthDataStore healthdatastore, int errorCode, byte unused)
    {
        this(healthdatastore, errorCode);
    }

    @Override
    protected final Boolean doInBackground(Void... params)
    {
        return b.c();
    }

    @Override
    protected final void onPostExecute(Boolean outcome)
    {
        if(b.h != null)
        {
            int errorCode = a;
            boolean flag;
            HealthConnectionErrorResult healthconnectionerrorresult;
            // A null outcome is treated as false.
            if(outcome == null)
                flag = false;
            else
                flag = outcome.booleanValue();
            healthconnectionerrorresult = new HealthConnectionErrorResult(errorCode, flag);
            healthconnectionerrorresult.a = b.b.getPackageManager();
            b.h.onConnectionFailed(healthconnectionerrorresult);
        }
    }
}
