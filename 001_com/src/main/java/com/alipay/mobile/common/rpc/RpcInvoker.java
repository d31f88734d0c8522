package com.alipay.mobile.common.rpc;

import android.text.TextUtils;

import com.alipay.mobile.common.rpc.transport.InnerRpcInvokeContext;
import com.alipay.mobile.common.rpc.util.RpcInvokerUtil;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.http.HttpException;
import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;
import com.alipay.mobile.common.transport.http.HttpUrlResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.wire.Message;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Makes one RPC: the interceptors of the method's annotations run around it, the arguments go to the
 * gateway as a JSON array (or, for a PB proxy or a facade of protobuf models, the one argument as protobuf bytes, none an empty body) in a POST naming
 * the operation in the Operation-Type header, and the answer's Result-Status says whether the body
 * is the result (1000) or an error with its Memo, Control and Alert.
 */
public class RpcInvoker {

    public static final int RESULT_OK = 1000;
    /** The alert of the client's own failures: neither silent (0) nor toasts only (1), so the handler says what the code means. */
    static final int CLIENT_ALERT = 2;
    static final Charset UTF8 = Charset.forName("UTF-8");

    private final RpcFactory mFactory;
    private final Gson mGson = new Gson();

    public RpcInvoker(RpcFactory factory) {
        this.mFactory = factory;
    }

    @SuppressWarnings("unchecked")
    public Object invoke(Object proxy, Class<?> clazz, Method method, Object[] args, InnerRpcInvokeContext context) {
        String operationType = RpcInvokerUtil.getOperationTypeValue(method, args);
        if (TextUtils.isEmpty(operationType)) {
            throw new RpcException(RpcException.CLIENT_ERROR, method + " has no OperationType");
        }
        // Facades whose models are protobuf messages speak protobuf whichever proxy they came from.
        boolean pb = context.isRpcV2 || Message.class.isAssignableFrom(method.getReturnType())
                || (method.getParameterTypes().length == 1 && Message.class.isAssignableFrom(method.getParameterTypes()[0]));
        boolean simple = RpcInvokerUtil.isSimpleRpc(method);
        byte[] reqData;
        if (simple) {
            reqData = String.valueOf(args[1]).getBytes(UTF8);
        } else if (pb) {
            // A method with no argument sends an empty body.
            reqData = args == null || args.length == 0 ? new byte[0] : ProtoCoder.encode((Message) args[0]);
        } else {
            reqData = mGson.toJson(args == null ? new Object[0] : args).getBytes(UTF8);
        }
        ThreadLocal<Object> retValue = new ThreadLocal<Object>();
        ThreadLocal<Map<String, Object>> extParams = new ThreadLocal<Map<String, Object>>();
        extParams.set(new HashMap<String, Object>());
        Annotation[] annotations = method.getAnnotations();
        for (Annotation annotation : annotations) {
            for (RpcInterceptor interceptor : mFactory.getInterceptors(annotation.annotationType())) {
                if (!interceptor.preHandle(proxy, retValue, reqData, clazz, method, args, annotation, extParams)) {
                    return retValue.get();
                }
            }
        }
        Object result;
        try {
            result = send(operationType, method, reqData, context, pb,
                    simple ? (Map<String, String>) args[2] : null);
        } catch (RpcException e) {
            e.setOperationType(operationType);
            e.setBgRpc(Boolean.TRUE.equals(context.bgRpc));
            if (e.getErrorSource() == RpcException.ERROR_SOURCE_CLIENT) {
                e.setAlert(CLIENT_ALERT);
            }
            boolean handled = false;
            for (Annotation annotation : annotations) {
                for (RpcInterceptor interceptor : mFactory.getInterceptors(annotation.annotationType())) {
                    if (!interceptor.exceptionHandle(proxy, retValue, reqData, clazz, method, args, e, annotation)) {
                        handled = true;
                    }
                }
            }
            if (!handled) {
                throw e;
            }
            return retValue.get();
        }
        retValue.set(result);
        for (Annotation annotation : annotations) {
            for (RpcInterceptor interceptor : mFactory.getInterceptors(annotation.annotationType())) {
                interceptor.postHandle(proxy, retValue, reqData, clazz, method, args, annotation);
            }
        }
        return retValue.get();
    }

    private Object send(String operationType, Method method, byte[] reqData, InnerRpcInvokeContext context, boolean pb,
                        Map<String, String> extraHeaders) {
        Config config = mFactory.getConfig();
        String url = context.gwUrl != null ? context.gwUrl : config.getUrl();
        if (TextUtils.isEmpty(url)) {
            throw new RpcException(RpcException.CLIENT_ERROR, "no gateway url");
        }
        HttpUrlRequest request = new HttpUrlRequest(url, reqData, pb ? "application/protobuf" : "application/json");
        request.setTimeout((int) context.timeout);
        request.addHeader("Operation-Type", operationType);
        String appKey = context.appKey != null ? context.appKey : config.getAppKey();
        if (appKey != null) {
            request.addHeader("AppId", appKey);
        }
        if (context.requestHeaders != null) {
            for (Map.Entry<String, String> header : context.requestHeaders.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        if (extraHeaders != null) {
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        String scene = mFactory.getScene();
        if (scene != null) {
            request.addHeader("Scene", scene);
        }
        config.addExtHeaders(request);
        HttpUrlResponse response;
        try {
            Response raw = config.getTransport().execute(request).get(context.timeout + 1000, TimeUnit.MILLISECONDS);
            response = (HttpUrlResponse) raw;
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            int code = cause instanceof HttpException ? ((HttpException) cause).getCode() : RpcException.NETWORK_ERROR;
            throw new RpcException(code, String.valueOf(cause));
        } catch (Exception e) {
            throw new RpcException(RpcException.NETWORK_ERROR, e);
        }
        HttpUrlHeader header = response.getHeader();
        config.giveResponseHeader(operationType, header);
        mFactory.notifyHeader(new RpcHeader(operationType, header));
        context.responseHeader = new HashMap<String, String>(header.getHeaders());
        int status;
        try {
            status = Integer.parseInt(header.getHead("Result-Status"));
        } catch (Exception e) {
            throw new RpcException(RpcException.DESERIALIZE_ERROR, "no Result-Status in answer to " + operationType);
        }
        if (status != RESULT_OK) {
            RpcException exception = new RpcException(status, header.getHead("Memo"));
            exception.setErrorSource(RpcException.ERROR_SOURCE_SERVER);
            exception.setControl(header.getHead("Control"));
            String alert = header.getHead("Alert");
            if (alert != null) {
                exception.setAlert(Integer.parseInt(alert));
            }
            throw exception;
        }
        return decode(method, response.getResData(), pb);
    }

    @SuppressWarnings("unchecked")
    private Object decode(Method method, byte[] data, boolean pb) {
        Type type = method.getGenericReturnType();
        if (type == void.class || type == Void.class) {
            return null;
        }
        try {
            if (pb) {
                return ProtoCoder.decode(data, (Class<Message>) method.getReturnType());
            }
            String json = new String(data, UTF8);
            if (method.getReturnType() == String.class && !json.startsWith("\"")) {
                return json;
            }
            return mGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            throw new RpcException(RpcException.DESERIALIZE_ERROR, e);
        } catch (java.io.IOException e) {
            throw new RpcException(RpcException.DESERIALIZE_ERROR, e);
        }
    }
}
