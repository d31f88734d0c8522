package com.alipay.android.phone.mobilesdk.mtop.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.mtop.MtopAsyncRequestCallback;
import com.alipay.android.phone.mobilesdk.mtop.MtopResponseWrapper;
import com.alipay.android.phone.mobilesdk.mtop.MtopService;
import com.alipay.android.phone.mobilesdk.mtop.RegisterSessionListener;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.common.MtopFinishListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Runs the requests one after another on its own thread; each first registers the session of the
 * signed-in user (AccountService), so no request goes out without it.
 */
public class MtopServiceImpl extends MtopService {
    private static final String TAG = "MtopServiceImpl";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public <T> void asyncRequest(IMTOPDataObject request, Class<T> responseClass, MtopAsyncRequestCallback<T> callback) {
        MtopBuilder builder = Mtop.instance(getMicroApplicationContext().getApplicationContext()).build(request, null);
        executor.execute(new AsyncRequestTask(this, builder, callback, responseClass));
    }

    @Override
    public void registerSessionInfo(RegisterSessionListener listener) {
        executor.execute(new RegisterSessionTask(this, listener));
    }

    /** The session is the signed-in user's; with nobody signed in the registration fails. */
    void ssoLoginToRegisterSessionInfo(RegisterSessionListener listener) {
        String userId = null;
        try {
            AccountService account = getMicroApplicationContext().getExtServiceByInterface(AccountService.class.getName());
            userId = account == null ? null : account.getCurrentLoginUserId();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            listener.onRegisterSessionFail();
        } else {
            listener.onRegisterSessionDone();
        }
    }

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
        executor.shutdown();
    }

    /** Turns the gateway's answer into the caller's responseClass and a status. */
    class MtopFinishListenerWrapper implements MtopFinishListener {
        private final MtopAsyncRequestCallback callback;
        private final Class responseClass;

        MtopFinishListenerWrapper(MtopAsyncRequestCallback callback, Class responseClass, MtopBuilder builder) {
            this.callback = callback;
            this.responseClass = responseClass;
        }

        @Override
        public void onFinished(MtopResponse response) {
            MtopResponseWrapper wrapper = new MtopResponseWrapper();
            if (response.isApiSuccess()) {
                wrapper.setResponseStatus(MtopResponseWrapper.Status.SUCCESS);
                if (response.getDataJsonObject() != null && responseClass != null) {
                    wrapper.setOutputDO(new Gson().fromJson(response.getDataJsonObject().toString(), responseClass));
                }
            } else if (response.isSessionInvalid()) {
                wrapper.setResponseStatus(MtopResponseWrapper.Status.SESSION_INVALID);
            } else if (response.isMtopSdkError()) {
                wrapper.setResponseStatus(MtopResponseWrapper.Status.NETWORK_ERROR);
            } else {
                wrapper.setResponseStatus(MtopResponseWrapper.Status.SERVER_ERROR);
            }
            if (callback != null) {
                callback.onFinished(wrapper);
            }
        }
    }
}
