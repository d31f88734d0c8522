package com.alipay.mobile.framework.service.ext.phonecashier;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order handed to the cash desk: its number and the business it belongs to.
 */
public class PhoneCashierOrder implements Parcelable {

    public static final Parcelable.Creator<PhoneCashierOrder> CREATOR = new PhoneCashierOrderCreator();

    private String orderNo;
    private String bizType;
    private String bizSubType;
    private String orderToken;

    public PhoneCashierOrder() {
    }

    public PhoneCashierOrder(Parcel source) {
        orderNo = source.readString();
        bizType = source.readString();
        bizSubType = source.readString();
        orderToken = source.readString();
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizSubType() {
        return bizSubType;
    }

    public void setBizSubType(String bizSubType) {
        this.bizSubType = bizSubType;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public void setOrderToken(String orderToken) {
        this.orderToken = orderToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(bizType);
        dest.writeString(bizSubType);
        dest.writeString(orderToken);
    }
}
