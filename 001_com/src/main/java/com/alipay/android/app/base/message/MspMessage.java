package com.alipay.android.app.base.message;

/**
 * A message of the cash desk's message bus: the trade it belongs to, its type (11 a submit to
 * the server, 15 a delayed UI action, 16 the end of a trade), what it asks, and its data.
 */
public class MspMessage {
    public int bizId;
    public int type;
    public int what;
    public Object data;
    public Object obj;

    public MspMessage() {
    }

    public MspMessage(int bizId, int type, int what, Object data) {
        this.bizId = bizId;
        this.type = type;
        this.what = what;
        this.data = data;
    }

    @Override
    public String toString() {
        return "MspMessage[" + bizId + "," + type + "," + what + "]";
    }
}
