/*
 * Extends the order with a business-context string and a string map, and carries both across a
 * Parcel after the parent's fields.
 */
package com.alipay.mobile.framework.service.ext.phonecashier;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class PhoneCashierOrderExp extends PhoneCashierOrder {
    /**
     * Android looks up CREATOR on the concrete class when unparceling, so this one yields
     * PhoneCashierOrderExp instances.
     */
    public static final Parcelable.Creator<PhoneCashierOrderExp> CREATOR = new PhoneCashierOrderExpCreator();
    private Map<String, String> appenv;
    private String bizcontext;

    public PhoneCashierOrderExp() {
    }

    public PhoneCashierOrderExp(Parcel source) {
        // The parent reads its fields first, then the extras follow in writeToParcel's order.
        super(source);
        this.bizcontext = source.readString();
        try {
            // The map is assigned before reading, so if readMap throws, the error is only logged
            // and appenv stays non-null.
            this.appenv = new HashMap<>();
            source.readMap(this.appenv, getClass().getClassLoader());
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("msp", e);
        }
    }

    public Map<String, String> getAppenv() {
        return this.appenv;
    }

    public String getBizcontext() {
        return this.bizcontext;
    }

    public void setAppenv(Map<String, String> appenv) {
        this.appenv = appenv;
    }

    public void setBizcontext(String bizcontext) {
        this.bizcontext = bizcontext;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Always written so the parcel constructor reads the fields back in order
        dest.writeString(this.bizcontext);
        dest.writeMap(this.appenv);
    }
}
