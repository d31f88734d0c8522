package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.BaseResourceItem;

/**
 * One resource of a dynamic release (bundle, hotpatch, cmd ...) as it is handed to the processor
 * process: the release version, the item fields and the local file it was downloaded to.
 */
public class DynamicReleaseEntity extends BaseResourceItem implements Parcelable {
    public static final Parcelable.Creator<DynamicReleaseEntity> CREATOR = new Parcelable.Creator<DynamicReleaseEntity>() {
        @Override
        public DynamicReleaseEntity createFromParcel(Parcel source) {
            return new DynamicReleaseEntity(source);
        }

        @Override
        public DynamicReleaseEntity[] newArray(int size) {
            return new DynamicReleaseEntity[size];
        }
    };

    private String dynamicReleaseVersion;
    private String location;
    private int quickRollback;

    public DynamicReleaseEntity(String drv, BaseResourceItem item) {
        super(item);
        this.dynamicReleaseVersion = drv;
    }

    public DynamicReleaseEntity(String drv, String resId, String resVersion, String resType, String issueDesc, String location) {
        this(drv, resId, resVersion, resType, null, null, null, issueDesc, location);
    }

    public DynamicReleaseEntity(String drv, String resId, String resVersion, String resType, String fileMD5, String fileUrl,
                                String fileContent, String issueDesc, String location) {
        this.dynamicReleaseVersion = drv;
        this.resId = resId;
        this.resVersion = resVersion;
        this.resType = resType;
        this.fileMD5 = fileMD5;
        this.fileUrl = fileUrl;
        this.fileContent = fileContent;
        this.issueDesc = issueDesc;
        this.location = location;
    }

    protected DynamicReleaseEntity(Parcel in) {
        this.dynamicReleaseVersion = in.readString();
        this.resId = in.readString();
        this.resVersion = in.readString();
        this.resType = in.readString();
        this.fileMD5 = in.readString();
        this.fileUrl = in.readString();
        this.fileContent = in.readString();
        this.issueDesc = in.readString();
        this.location = in.readString();
        this.quickRollback = in.readInt();
        this.resStatus = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getDynamicReleaseVersion() {
        return dynamicReleaseVersion;
    }

    public String getLocation() {
        return location;
    }

    public String getIssueDesc() {
        return issueDesc;
    }

    public int getQuickRollback() {
        return quickRollback;
    }

    public void setQuickRollback(int quickRollback) {
        this.quickRollback = quickRollback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dynamicReleaseVersion);
        dest.writeString(resId);
        dest.writeString(resVersion);
        dest.writeString(resType);
        dest.writeString(fileMD5);
        dest.writeString(fileUrl);
        dest.writeString(fileContent);
        dest.writeString(issueDesc);
        dest.writeString(location);
        dest.writeInt(quickRollback);
        dest.writeValue(resStatus);
    }

    @Override
    public String toString() {
        return "DynamicReleaseEntity{drv='" + dynamicReleaseVersion + "', location='" + location
                + "', quickRollback=" + quickRollback + ", " + super.toString() + '}';
    }
}
