package com.alipay.android.phone.mobilesdk.mtop;

import com.alipay.mobile.framework.service.ext.ExternalService;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Mtop requests for the app's bundles: the signed-in user's session is registered first, then the
 * request goes out asynchronously and its answer comes back as a MtopResponseWrapper.
 */
public abstract class MtopService extends ExternalService {

    public abstract <T> void asyncRequest(IMTOPDataObject request, Class<T> responseClass, MtopAsyncRequestCallback<T> callback);

    public abstract void registerSessionInfo(RegisterSessionListener listener);
}
