/*
 * Stands in for the device health SDK's result holder (the SDK is not served): a pending answer of the health service,
 * handed to one listener. Only the members the app and the repo's SDK files call.
 */
package com.samsung.android.sdk.healthdata;

public interface HealthResultHolder<T extends HealthResultHolder.BaseResult> {

    /** Sets the listener that gets the result. */
    void a(ResultListener<T> listener);

    interface ResultListener<T extends BaseResult> {
        void onResult(T result);
    }

    /** A result with its status (1: success). */
    class BaseResult {
        private final int status;

        public BaseResult(int status) {
            this.status = status;
        }

        public int a() {
            return status;
        }
    }
}
