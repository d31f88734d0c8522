/*
 * Callback register for a HealthResultReceiver.Async on the sending side: when the reading side
 * registers its result receiver, it is stored on the owning Async, and unregistering only calls
 * the empty Async.onUnregistered hook, with the id ignored in both calls.
 */
package com.samsung.android.sdk.internal.healthdata;

final class AsyncCallbackRegister extends ICallbackRegister.Stub
{
    private HealthResultReceiver.Async owner;

    private AsyncCallbackRegister(HealthResultReceiver.Async owner) {
        super();
        this.owner = owner;
    }

    AsyncCallbackRegister(HealthResultReceiver.Async owner, byte unused) {
        this(owner);
    }

    @Override
    public final void unregisterReceiver(int id) {
        HealthResultReceiver.Async.onUnregistered();
    }

    @Override
    public final void registerReceiver(int id, IHealthResultReceiver receiver) {
        owner.receiver = receiver;
    }
}
