package com.alipay.android.app.flybird.ui.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.alipay.android.app.pay.H5PayResult;

/**
 * Takes the web page's result back to the thread that opened it (which waits on the result).
 */
final class WebPayResultReceiver extends ResultReceiver {
    final OpenWebThread thread;
    final H5PayResult result;

    WebPayResultReceiver(OpenWebThread thread, H5PayResult result) {
        super(new Handler(Looper.getMainLooper()));
        this.thread = thread;
        this.result = result;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        result.setFromBundle(resultData);
    }
}
