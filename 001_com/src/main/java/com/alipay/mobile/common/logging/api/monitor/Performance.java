package com.alipay.mobile.common.logging.api.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * One performance record: sub type, three params and free extra params. Parcelable, so that a
 * lite process can hand it to the main one.
 */
public class Performance implements Parcelable {

    private String subType;
    private String param1;
    private String param2;
    private String param3;
    private int loggerLevel = 2;
    private final Map<String, String> extPramas = new HashMap<String, String>();

    public Performance() {
    }

    protected Performance(Parcel in) {
        subType = in.readString();
        param1 = in.readString();
        param2 = in.readString();
        param3 = in.readString();
        loggerLevel = in.readInt();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            extPramas.put(in.readString(), in.readString());
        }
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public int getLoggerLevel() {
        return loggerLevel;
    }

    public void setLoggerLevel(int loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    public void addExtParam(String key, String value) {
        extPramas.put(key, value);
    }

    public Map<String, String> getExtPramas() {
        return extPramas;
    }

    @Override
    public String toString() {
        return "Performance{subType=" + subType + ", param1=" + param1 + ", param2=" + param2 + ", param3="
                + param3 + ", ext=" + extPramas + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subType);
        dest.writeString(param1);
        dest.writeString(param2);
        dest.writeString(param3);
        dest.writeInt(loggerLevel);
        dest.writeInt(extPramas.size());
        for (Map.Entry<String, String> entry : extPramas.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<Performance> CREATOR = new Creator<Performance>() {
        @Override
        public Performance createFromParcel(Parcel in) {
            return new Performance(in);
        }

        @Override
        public Performance[] newArray(int size) {
            return new Performance[size];
        }
    };

    /**
     * Chained building of a record; performance(id) logs it.
     */
    public static class Builder {
        private final Performance performance = new Performance();

        public Builder setSubType(String subType) {
            performance.setSubType(subType);
            return this;
        }

        public Builder setParam1(String param1) {
            performance.setParam1(param1);
            return this;
        }

        public Builder setParam2(String param2) {
            performance.setParam2(param2);
            return this;
        }

        public Builder setParam3(String param3) {
            performance.setParam3(param3);
            return this;
        }

        public Builder addExtParam(String key, String value) {
            performance.addExtParam(key, value);
            return this;
        }

        public Performance build() {
            return performance;
        }

        public void performance(PerformanceID performanceID) {
            LoggerFactory.getMonitorLogger().performance(performanceID, performance);
        }
    }
}
