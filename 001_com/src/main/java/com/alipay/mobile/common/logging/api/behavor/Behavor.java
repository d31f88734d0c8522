package com.alipay.mobile.common.logging.api.behavor;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * One user behaviour: case, seed, page, params and free extra params. Parcelable, so that a lite
 * process can hand it to the main one.
 */
public class Behavor implements Parcelable {

    private String userCaseID;
    private String seedID;
    private String appID;
    private String behaviourPro;
    private String viewID;
    private String refViewID;
    private String trackId;
    private String param1;
    private String param2;
    private String param3;
    private int loggerLevel = 2;
    private final Map<String, String> extParams = new HashMap<String, String>();

    public Behavor() {
    }

    protected Behavor(Parcel in) {
        userCaseID = in.readString();
        seedID = in.readString();
        appID = in.readString();
        behaviourPro = in.readString();
        viewID = in.readString();
        refViewID = in.readString();
        trackId = in.readString();
        param1 = in.readString();
        param2 = in.readString();
        param3 = in.readString();
        loggerLevel = in.readInt();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            extParams.put(in.readString(), in.readString());
        }
    }

    public String getUserCaseID() {
        return userCaseID;
    }

    public void setUserCaseID(String userCaseID) {
        this.userCaseID = userCaseID;
    }

    public String getSeedID() {
        return seedID;
    }

    public void setSeedID(String seedID) {
        this.seedID = seedID;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getBehaviourPro() {
        return behaviourPro;
    }

    public void setBehaviourPro(String behaviourPro) {
        this.behaviourPro = behaviourPro;
    }

    public String getViewID() {
        return viewID;
    }

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    public String getRefViewID() {
        return refViewID;
    }

    public void setRefViewID(String refViewID) {
        this.refViewID = refViewID;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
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
        extParams.put(key, value);
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userCaseID);
        dest.writeString(seedID);
        dest.writeString(appID);
        dest.writeString(behaviourPro);
        dest.writeString(viewID);
        dest.writeString(refViewID);
        dest.writeString(trackId);
        dest.writeString(param1);
        dest.writeString(param2);
        dest.writeString(param3);
        dest.writeInt(loggerLevel);
        dest.writeInt(extParams.size());
        for (Map.Entry<String, String> entry : extParams.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<Behavor> CREATOR = new Creator<Behavor>() {
        @Override
        public Behavor createFromParcel(Parcel in) {
            return new Behavor(in);
        }

        @Override
        public Behavor[] newArray(int size) {
            return new Behavor[size];
        }
    };

    /**
     * Chained building of a behaviour for one use case; submit() logs it as an event.
     */
    public static class Builder {
        private final Behavor behavor = new Behavor();

        public Builder(String userCaseID) {
            behavor.setUserCaseID(userCaseID);
        }

        public Builder setSeedID(String seedID) {
            behavor.setSeedID(seedID);
            return this;
        }

        public Builder setAppID(String appID) {
            behavor.setAppID(appID);
            return this;
        }

        public Builder setBehaviourPro(String behaviourPro) {
            behavor.setBehaviourPro(behaviourPro);
            return this;
        }

        public Builder setViewID(String viewID) {
            behavor.setViewID(viewID);
            return this;
        }

        public Builder setParam1(String param1) {
            behavor.setParam1(param1);
            return this;
        }

        public Builder setParam2(String param2) {
            behavor.setParam2(param2);
            return this;
        }

        public Builder setParam3(String param3) {
            behavor.setParam3(param3);
            return this;
        }

        public Builder setLoggerLevel(int loggerLevel) {
            behavor.setLoggerLevel(loggerLevel);
            return this;
        }

        public Builder addExtParam(String key, String value) {
            behavor.addExtParam(key, value);
            return this;
        }

        public Behavor build() {
            return behavor;
        }

        public void submit() {
            LoggerFactory.getBehavorLogger().event(null, behavor);
        }
    }
}
