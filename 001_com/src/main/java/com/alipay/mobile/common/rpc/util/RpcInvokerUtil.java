package com.alipay.mobile.common.rpc.util;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;

import java.lang.reflect.Method;

/**
 * Reads what the facade's annotations say about a call.
 */
public class RpcInvokerUtil {

    /**
     * The gateway operation of the method: its OperationType value, or for SimpleRpcService's
     * generic call the operation named by the first argument; "" when it has none.
     */
    public static String getOperationTypeValue(Method method, Object[] args) {
        OperationType operationType = method.getAnnotation(OperationType.class);
        if (operationType == null) {
            return "";
        }
        if (isSimpleRpc(method) && args != null && args.length > 0 && args[0] instanceof String) {
            return (String) args[0];
        }
        return operationType.value();
    }

    /** A SimpleRpcService call: (operationType, requestData text, headers) answering text. */
    public static boolean isSimpleRpc(Method method) {
        OperationType operationType = method.getAnnotation(OperationType.class);
        return operationType != null && SimpleRpcService.OPERATION.equals(operationType.value());
    }
}
