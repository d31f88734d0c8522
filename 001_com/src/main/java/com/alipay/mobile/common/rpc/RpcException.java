package com.alipay.mobile.common.rpc;

/**
 * An RPC that failed: on the client (no network, bad answer) or on the gateway (a result status other
 * than 1000). The code says which; control carries the gateway's flow-control data.
 */
public class RpcException extends RuntimeException {

    /** The client could not reach the gateway. */
    public static final int NETWORK_ERROR = 2;
    /** The answer could not be read as the facade's result type. */
    public static final int DESERIALIZE_ERROR = 10;
    /** The call could not be made at all. */
    public static final int CLIENT_ERROR = 9;

    public static final int ERROR_SOURCE_CLIENT = 0;
    public static final int ERROR_SOURCE_SERVER = 1;

    protected String mOperationType;
    protected int mCode;
    protected String mMsg;
    protected String mControl;
    protected boolean mIsControlOwn = true;
    protected int errorSource = ERROR_SOURCE_CLIENT;
    protected boolean isBgRpc;
    protected int alert;

    public RpcException(String detailMessage) {
        super(detailMessage);
        this.mMsg = detailMessage;
    }

    public RpcException(Integer code, String detailMessage) {
        super(code + " " + detailMessage);
        this.mCode = code;
        this.mMsg = detailMessage;
    }

    public RpcException(Integer code, Throwable cause) {
        super(code + " " + cause, cause);
        this.mCode = code;
        this.mMsg = String.valueOf(cause);
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getOperationType() {
        return mOperationType;
    }

    public void setOperationType(String operationType) {
        this.mOperationType = operationType;
    }

    public String getControl() {
        return mControl;
    }

    public void setControl(String control) {
        this.mControl = control;
    }

    public boolean isControlOwn() {
        return mIsControlOwn;
    }

    public void setControlOwn(boolean controlOwn) {
        this.mIsControlOwn = controlOwn;
    }

    public int getErrorSource() {
        return errorSource;
    }

    public void setErrorSource(int errorSource) {
        this.errorSource = errorSource;
    }

    public boolean isBgRpc() {
        return isBgRpc;
    }

    public void setBgRpc(boolean bgRpc) {
        this.isBgRpc = bgRpc;
    }

    /** How the client should show the error (0: as the caller decides). */
    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }
}
