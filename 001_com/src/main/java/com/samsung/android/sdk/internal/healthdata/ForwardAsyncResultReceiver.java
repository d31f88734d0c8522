/*
 * Receives one result bundle over Binder for a HealthResultReceiver.ForwardAsync and passes it to
 * the owner's listener, unparceled into the result class named by the bundle's "type" entry.
 * Delivery happens only while the owner is not cancelled and still has a listener. The listener is
 * cleared after one delivery, so each listener gets at most one result. Cancellation is set
 * through ForwardResultHolder.onCancel.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Bundle;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

final class ForwardAsyncResultReceiver extends IHealthResultReceiver.Stub
{
    private HealthResultReceiver.ForwardAsync owner;

    private ForwardAsyncResultReceiver(HealthResultReceiver.ForwardAsync owner) {
        super();
        this.owner = owner;
    }

    ForwardAsyncResultReceiver(HealthResultReceiver.ForwardAsync owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onResult(int code, Bundle bundle) {
        // cancelled is an AtomicBoolean, so a cancel set on any thread is visible here; once it is
        // set, results are dropped without touching the bundle.
        if (!owner.cancelled.get() && owner.listener != null) {
            bundle.setClassLoader(HealthPermissionManager.PermissionResult.class.getClassLoader());

            // Maps "type" to the dispatch code: 1, 2 and 3 keep their value, while any other value
            // or a missing key (-1) becomes 0, the base result case.
            switch (bundle.getInt("type", -1)) {
                default:
                    code = 0;
                    break;

                case 1:
                    code = 1;
                    break;

                case 2:
                    code = 2;
                    break;

                case 3:
                    code = 3;
                    break;
            }

            switch (code) {
                default:
                    HealthResultHolder.BaseResult baseResult = (HealthResultHolder.BaseResult)bundle.getParcelable("parcel");
                    owner.listener.onResult(baseResult);
                    break;

                case 1:
                    HealthDataResolver.ReadResult readResult = (HealthDataResolver.ReadResult)bundle.getParcelable("parcel");
                    owner.listener.onResult(readResult);
                    break;

                case 2:
                    HealthDataResolver.AggregateResult aggregateResult =
                        (HealthDataResolver.AggregateResult)bundle.getParcelable("parcel");
                    owner.listener.onResult(aggregateResult);
                    break;

                case 3:
                    // PERMISSION_RESULT_COUNT and type are taken out of the bundle before it is
                    // given to PermissionResult along with the count.
                    int count = bundle.getInt("PERMISSION_RESULT_COUNT");
                    bundle.remove("PERMISSION_RESULT_COUNT");
                    bundle.remove("type");
                    HealthPermissionManager.PermissionResult permissionResult =
                        new HealthPermissionManager.PermissionResult(bundle, count);
                    owner.listener.onResult(permissionResult);
                    break;
            }

            owner.listener = null;
        }
    }
}
