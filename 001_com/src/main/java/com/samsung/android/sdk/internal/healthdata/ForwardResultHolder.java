/*
 * Result holder tied to a HealthResultReceiver.ForwardAsync; cancelling it sets the owner's
 * cancelled flag, which makes ForwardAsyncResultReceiver drop any later result.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Looper;

final class ForwardResultHolder extends HealthResultHolderImpl
{
    private HealthResultReceiver.ForwardAsync owner;

    ForwardResultHolder(Looper looper, HealthResultReceiver.ForwardAsync owner) {
        super(looper);
        this.owner = owner;
    }

    @Override
    protected final void onCancel() {
        owner.cancelled.set(true);
    }
}
