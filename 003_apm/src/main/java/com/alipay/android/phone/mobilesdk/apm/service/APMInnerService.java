/*
 * Bound service that exposes one IAPMInnerService binder, through which a client asks for usage
 * Bundles covering an elapsed interval. The stub is made once in onCreate and returned from every
 * onBind. Its one call asks CyclicalReportDispatcher for a map of Bundles and returns only the
 * map's values as a list.
 */
package com.alipay.android.phone.mobilesdk.apm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.CyclicalReportDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class APMInnerService extends Service {
    private IAPMInnerService.Stub stub = null;

    private class APMStub extends IAPMInnerService.Stub {
        private APMStub() {
        }

        @Override
        public List<Bundle> obtainExtraUsages(long deltaElasped) {
            LoggerFactory.getTraceLogger().info("APMInnerService", "obtainExtraUsages");
            Map bundles = CyclicalReportDispatcher.onCyclicalReport(APMInnerService.this.getApplicationContext(), deltaElasped);
            // When there is no data the method returns null, not an empty list, and a remote
            // caller's Proxy then also receives null.
            if (bundles == null || bundles.size() == 0) {
                return null;
            }
            ArrayList extras = new ArrayList();
            // Map keys are dropped, and the list follows the map's iteration order.
            Iterator it = bundles.entrySet().iterator();
            while (it.hasNext()) {
                Bundle bundle = (Bundle) ((Map.Entry) it.next()).getValue();
                extras.add(bundle);
            }
            return extras;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            synchronized (APMInnerService.class) {
                if (this.stub == null) {
                    this.stub = new APMStub();
                }
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("APMInnerService", t);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // If creating the stub threw in onCreate, this returns null.
        return this.stub;
    }
}
