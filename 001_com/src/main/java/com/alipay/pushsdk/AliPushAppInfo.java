package com.alipay.pushsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the app tells its push service (extra "appinfo_parcelable" to AppInfoRecvIntentService):
 * the trigger ("0" start, "1" set user, "3" delete user, ...), the push on/off state and its ids.
 * A field left null is not changed.
 */
public class AliPushAppInfo implements Parcelable {
    public static final Parcelable.Creator<AliPushAppInfo> CREATOR = new Parcelable.Creator<AliPushAppInfo>() {
        @Override
        public AliPushAppInfo createFromParcel(Parcel source) {
            AliPushAppInfo info = new AliPushAppInfo();
            info.trigger = source.readString();
            info.state = source.readString();
            info.userId = source.readString();
            info.clientId = source.readString();
            info.utdId = source.readString();
            info.msptId = source.readString();
            info.channelId = source.readString();
            info.productId = source.readString();
            info.version = source.readString();
            return info;
        }

        @Override
        public AliPushAppInfo[] newArray(int size) {
            return new AliPushAppInfo[size];
        }
    };

    private String trigger;
    private String state;
    private String userId;
    private String clientId;
    private String utdId;
    private String msptId;
    private String channelId;
    private String productId;
    private String version;

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUtdId() {
        return utdId;
    }

    public void setUtdId(String utdId) {
        this.utdId = utdId;
    }

    public String getMsptId() {
        return msptId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trigger);
        dest.writeString(state);
        dest.writeString(userId);
        dest.writeString(clientId);
        dest.writeString(utdId);
        dest.writeString(msptId);
        dest.writeString(channelId);
        dest.writeString(productId);
        dest.writeString(version);
    }
}
