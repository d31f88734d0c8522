package com.samsung.android.sdk.healthdata;

final class r
    implements HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>
{

    private HealthDataStore a;

    r(HealthDataStore healthdatastore)
    {
        a = healthdatastore;
    }

    @Override
    public final void onResult(HealthResultHolder.BaseResult baseresult)
    {
        if(baseresult.a() == 1)
        {
            if(a.h != null)
            {
                a.h.onConnected();
                a.f = null;
            }
        } else
        {
            a.c.sendEmptyMessage(7);
        }
    }
}
